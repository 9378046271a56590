/*
 * Button handler for the angle help. With an element selected in the preview engine, it hides
 * other panels and help, shows the angle help view, records its height and opens the angle help
 * text. With nothing selected (index below 0) it shows a warning.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class PreviewAngleHelpListener implements View.OnClickListener {
	
	private OSLWPreview preview;
	
	PreviewAngleHelpListener(OSLWPreview preview) {
		this.preview = preview;
	}


	@Override
	public final void onClick(View v) {
		if(preview.engine.getSelectedIndex() >= 0) {
			preview.hidePanels();	
			preview.hideHelp();
			preview.angleHelp.setVisibility(View.VISIBLE);	
			preview.helpHeight = preview.angleHelp.getHeight();
			preview.showHelp(R.string.help_angle_title, R.string.help_angle_text, R.drawable.angle);
		} else {
			LwpUtils.showAlert(preview, preview.getString(R.string.warning), R.drawable.warning, preview.getString(R.string.help_select_first));				
		}			
	}
	
}

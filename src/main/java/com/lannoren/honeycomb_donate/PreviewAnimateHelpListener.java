/*
 * Button handler for the animate help. With an element selected, it hides other panels and help,
 * shows the animate help view, makes the engine's handles visible and starts the animation in the
 * preview's current animate state. It then records the view height and opens the help text. With
 * no selection it shows a warning.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class PreviewAnimateHelpListener implements View.OnClickListener {
	
	private OSLWPreview preview;
	
	PreviewAnimateHelpListener(OSLWPreview preview) {
		this.preview = preview;
	}
		

	@Override
	public final void onClick(View v) {		
		if(preview.engine.getSelectedIndex() >= 0) {
			preview.hidePanels();
			preview.hideHelp();
			preview.animateHelp.setVisibility(View.VISIBLE);		
			preview.engine.setHandlesVisible(true);
			preview.startAnimation(preview.animateState);
			preview.helpHeight = preview.animateHelp.getHeight();
			preview.showHelp(R.string.help_animate_title, R.string.help_animate_text, R.drawable.animate);						
		} else {
			LwpUtils.showAlert(preview, preview.getString(R.string.warning), R.drawable.warning, preview.getString(R.string.help_select_first));				
		}
	}

	
}

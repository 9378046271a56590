/*
 * Handles a click on the alpha help control. With a layer selected in the engine (index 0 or
 * more), it calls hidePanels and hideHelp, shows the alpha panel, stores its height in panelHeight
 * and opens the alpha help. With no selection it only shows a warning alert.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class AlphaHelpClickListener implements View.OnClickListener {
	private OSLWPreview preview;
	
	AlphaHelpClickListener(OSLWPreview preview) {
		this.preview = preview;
	}
	
	@Override
	public final void onClick(View v) {
		if (preview.engine.getSelectedIndex()>=0) {
			preview.hidePanels();
	        preview.hideHelp();
	        preview.alphaPanel.setVisibility(View.VISIBLE);
	        preview.panelHeight = preview.alphaPanel.getHeight();
	        preview.showHelp(R.string.help_alpha_title, R.string.help_alpha_text, R.drawable.alpha);
		}
		else {
			LwpUtils.showAlert(preview, preview.getString(R.string.warning), R.drawable.warning, preview.getString(R.string.help_select_first));
		}
	}
}

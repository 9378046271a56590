/*
 * Handles a click on the zoom help control. With a layer selected in the engine (index 0 or more),
 * it calls hidePanels and hideHelp, shows the zoom panel, stores its height in panelHeight and
 * opens the zoom help. With no selection it only shows a warning alert.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class ZoomHelpClickListener implements View.OnClickListener {
	private OSLWPreview preview;
	
	ZoomHelpClickListener(OSLWPreview preview) {
		this.preview = preview;
	}
	
	@Override
	public final void onClick(View v) {
        if (preview.engine.getSelectedIndex()>=0) {
			preview.hidePanels();
	        preview.hideHelp();
	        preview.zoomPanel.setVisibility(View.VISIBLE);
	        preview.panelHeight = preview.zoomPanel.getHeight();
	        preview.showHelp(R.string.help_zoom_title, R.string.help_zoom_text, R.drawable.zoom);
		}
		else {
			LwpUtils.showAlert(preview, preview.getString(R.string.warning), R.drawable.warning, preview.getString(R.string.help_select_first));
		}
	}
}

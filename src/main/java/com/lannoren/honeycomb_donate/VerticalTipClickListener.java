/*
 * Selects the vertical effect on the preview, stores the effect panel's current height in
 * panelHeight and shows the vertical tip.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class VerticalTipClickListener implements View.OnClickListener {
	private OSLWPreview preview;
	
	VerticalTipClickListener(OSLWPreview preview) {
		this.preview = preview;
	}
	
	@Override
	public final void onClick(View v) {
		preview.selectEffect(preview.verticalEffect);
		preview.panelHeight = preview.effectPanel.getHeight();
		OSLWPreview.showTip(preview, R.string.tip_vertical);
	}
}

/*
 * Selects the rotate effect on the preview, stores the effect panel's current height in
 * panelHeight and shows the rotate tip.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class RotateTipClickListener implements View.OnClickListener {
	private OSLWPreview preview;
	
	RotateTipClickListener(OSLWPreview preview) {
		this.preview = preview;
	}
	
	@Override
	public final void onClick(View v) {
		preview.selectEffect(preview.rotateEffect);
		preview.panelHeight = preview.effectPanel.getHeight();
		OSLWPreview.showTip(preview, R.string.tip_rotate);
	}
}

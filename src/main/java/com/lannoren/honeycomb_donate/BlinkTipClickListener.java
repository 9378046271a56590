/*
 * Selects the blink effect on the preview, stores the effect panel's current height in panelHeight
 * and shows the blink tip.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class BlinkTipClickListener implements View.OnClickListener {
	private OSLWPreview preview;

	BlinkTipClickListener(OSLWPreview preview) {
		this.preview = preview;
	}
	
	@Override
	public final void onClick(View v) {
		preview.selectEffect(preview.blinkEffect);
		preview.panelHeight = preview.effectPanel.getHeight();
		OSLWPreview.showTip(preview, R.string.tip_blink);
	}
}

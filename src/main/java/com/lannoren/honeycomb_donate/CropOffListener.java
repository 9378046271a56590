/*
 * Dialog button that clears cropEnabled on the background settings screen before calling pickImage
 * on that screen.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class CropOffListener implements DialogInterface.OnClickListener {
	private OSLWSettingsBackground background;
	CropOffListener(OSLWSettingsBackground background) {
		this.background = background;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		background.cropEnabled = false;
		OSLWSettingsBackground.pickImage(background);
	}
}

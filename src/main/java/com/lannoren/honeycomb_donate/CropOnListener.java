/*
 * Dialog button that sets cropEnabled on the background settings screen before calling pickImage
 * on that screen.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class CropOnListener implements DialogInterface.OnClickListener {
	private OSLWSettingsBackground background;
	CropOnListener(OSLWSettingsBackground background) {
		this.background = background;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		background.cropEnabled = true;
		OSLWSettingsBackground.pickImage(background);
	}
}

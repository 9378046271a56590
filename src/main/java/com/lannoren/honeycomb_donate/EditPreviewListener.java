/*
 * Records an edit usage event for the shown live wallpaper, then opens the preview activity with
 * its key.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.view.View;

/**
 * Handle edit click.
 */
final class EditPreviewListener implements View.OnClickListener {

	/**
	* Activity.
	*/
	private OSLWDetail detail;

	/**
	* Constructor
	*/
	EditPreviewListener(OSLWDetail oslwDetail) {
		this.detail = oslwDetail;
	}

	/**
	* Opens the preview of this lwp.
	*/
	@Override
	public void onClick(View v) {
		SkinManager.trackEvent("LWP_USAGE", "EDIT", detail.usageLabel, 0);
		Intent i = new Intent(detail, OSLWPreview.class);
		// Only the key is passed, under the "lwp" extra; this intent carries nothing else.
		i.putExtra("lwp", detail.lwpInfo.getString("lwpkey"));
		detail.startActivity(i);
	}
}

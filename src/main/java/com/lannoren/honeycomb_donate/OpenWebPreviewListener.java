/*
 * Opens the store's web preview page in a browser, passing the wallpaper key, its width and height
 * and the device size as query parameters.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * Handle web preview button click.
 */
final class OpenWebPreviewListener implements View.OnClickListener {

	/**
	* Activity.
	*/
	private OSLWDetail detail;

	/**
	* Constructor
	*/
	OpenWebPreviewListener(OSLWDetail oslwDetail) {
		this.detail = oslwDetail;
	}

	/**
	* Opens the web preview of this lwp.
	*/
	@Override
	public void onClick(View v) {
		// At ECLAIR_MR1 (API 7) or below the click does nothing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			String url = OSLWDetail.STORE + "lwp_phone_watch.jsp?k=" + detail.lwpInfo.getString("lwpkey") + "&ww=" + detail.lwpInfo.getString("width") + "&wh=" + detail.lwpInfo.getString("height") + "&dw=" + OSLWEngine.deviceWidth + "&dh=" + OSLWEngine.deviceHeight;
			detail.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}

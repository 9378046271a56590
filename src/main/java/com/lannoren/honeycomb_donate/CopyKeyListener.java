package com.lannoren.honeycomb_donate;

import android.view.View;

/**
 * Handle key Copy click.
 */
final class CopyKeyListener implements View.OnClickListener {

	/**
	* Activity.
	*/
	private OSLWDetail detail;

	/**
	* Constructor
	*/
	CopyKeyListener(OSLWDetail oslwDetail) {
		this.detail = oslwDetail;
	}

	/**
	* Copies the lwp key.
	*/
	@Override
	public void onClick(View v) {
		// The key comes from lwpInfo, so it must be loaded before this button is used.
		LwpUtils.copyText(detail, detail.lwpInfo.getString("lwpkey"));
	}
}

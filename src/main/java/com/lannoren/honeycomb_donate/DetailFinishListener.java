/*
 * Dialog button handler that closes the detail screen activity by calling its finish when the
 * button is clicked.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DetailFinishListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;
	
	DetailFinishListener(OSLWDetail detail) {
		this.detail = detail;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		detail.finish();
	}
	
	
}

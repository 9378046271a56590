/*
 * Dialog button handler that starts a new named thread running DetailRefreshRunnable. That
 * runnable receives this listener, and the package-visible detail field lets it reach the screen.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DetailMagnetListener implements DialogInterface.OnClickListener {

	final OSLWDetail detail;
	
	DetailMagnetListener(OSLWDetail detail) {
		this.detail = detail;
	}
	 	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Thread refreshBackground = new Thread(null, new DetailRefreshRunnable(this), "MagnetBackgroud");
		refreshBackground.start();
	}
	
}

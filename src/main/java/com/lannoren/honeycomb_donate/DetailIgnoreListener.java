/*
 * Dialog button handler with an empty click body; clicking it changes nothing in the detail
 * screen.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DetailIgnoreListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;


	DetailIgnoreListener(OSLWDetail detail) {
		this.detail = detail;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}


}

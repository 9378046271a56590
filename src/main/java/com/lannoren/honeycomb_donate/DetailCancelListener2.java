/*
 * Dialog button handler that keeps a detail screen reference but takes no action when clicked.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DetailCancelListener2 implements DialogInterface.OnClickListener {

	private OSLWDetail detail;
	
	DetailCancelListener2(OSLWDetail detail) {
		this.detail = detail;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
	
}

/*
 * Dialog button handler that asks the detail screen to show its managed dialog with id 3 through
 * Activity.showDialog.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DetailShowDialogListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;
	
	DetailShowDialogListener(OSLWDetail detail) {
		this.detail = detail;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		detail.showDialog(3);	
	}
	
	
}

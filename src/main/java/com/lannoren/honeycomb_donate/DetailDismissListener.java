/*
 * Dialog button handler whose click method is empty, so the dialog's own handling is the only
 * effect.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DetailDismissListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;


	DetailDismissListener(OSLWDetail detail) {
		this.detail = detail;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}


}

/*
 * Dialog button handler that starts the OSLWRegister activity with an explicit intent built from
 * the detail screen. It does not finish the detail screen.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenRegisterListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;
	
	OpenRegisterListener(OSLWDetail detail) {
		this.detail = detail;
	}
		

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent registerIntent = new Intent(detail, OSLWRegister.class);
		detail.startActivity(registerIntent);
	}
	
}

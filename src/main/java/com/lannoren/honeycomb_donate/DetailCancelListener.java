package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Forwards the dialog cancel to access$800.
 */
final class DetailCancelListener implements DialogInterface.OnCancelListener {
	private OSLWDetail detail;
	DetailCancelListener(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void onCancel(DialogInterface di) {
    	OSLWDetail.access$800(detail);
    }
}

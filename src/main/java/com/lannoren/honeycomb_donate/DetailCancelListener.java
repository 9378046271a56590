package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Closes the detail when the dialog is cancelled.
 */
final class DetailCancelListener implements DialogInterface.OnCancelListener {
	private OSLWDetail detail;
	DetailCancelListener(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void onCancel(DialogInterface di) {
    	detail.finish();
    }
}

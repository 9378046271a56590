/*
 * Closes the registration screen held by the sign-up result when a button of its dialog is
 * pressed, whichever button that is.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * OK on the sign-up success message closes the registration screen.
 */
final class SignupDialogListener implements DialogInterface.OnClickListener {
	private SignupResultRunnable result;
	SignupDialogListener(SignupResultRunnable r) {
		result = r;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.register.finish();
	}
}

/*
 * Dialog button handler whose click does nothing; the detail it keeps is never read.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private OSLWDetail detail;
	DismissClickListener(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    }
}

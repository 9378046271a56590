/*
 * Dialog click handler with an empty body; it keeps a reference to the detail but never reads it.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private OSLWDetail detail;
	NoOpClickListener(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    }
}

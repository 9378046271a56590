/*
 * Dialog button handler that calls the detail screen's submitComment with an empty string,
 * ignoring any text typed in the comment box.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Listener that submits an empty comment
 */
final class DetailClearListener implements DialogInterface.OnClickListener {

	private OSLWDetail detail;
	
	DetailClearListener(OSLWDetail detail) {
		this.detail = detail;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {			
		detail.submitComment("");
	}
	
	
}

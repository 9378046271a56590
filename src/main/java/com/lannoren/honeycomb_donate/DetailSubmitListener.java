/*
 * Dialog button handler that reads the current text of the detail screen's comment input and
 * passes it to submitComment.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Listener that submits the entered comment
 */
final class DetailSubmitListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;
	
	DetailSubmitListener(OSLWDetail detail) {
		this.detail = detail;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		detail.submitComment(detail.commentInput.getText().toString());		
	}
	 	
	
}

/*
 * Button handler that sets RESULT_CANCELED before finishing the folder chooser, so the calling
 * activity receives a cancellation.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.view.View;

final class FolderCancelClickListener implements View.OnClickListener {
	
	private OSLWSelectFolder folder;
	
	FolderCancelClickListener(OSLWSelectFolder folder) {
		this.folder = folder;
	}


	@Override
	public final void onClick(View v) {
		folder.setResult(Activity.RESULT_CANCELED);	
		folder.finish();    
	}
	
}

/*
 * Dialog cancel handler that marks the photo folder chooser as cancelled through markCancelled.
 * FolderScanTask checks the chooser's cancelled flag before each file and stops its loop once it
 * is set.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class FolderCancelListener implements DialogInterface.OnCancelListener {
	
	private OSLWSelectPhotoFolder folder;
	
	FolderCancelListener(OSLWSelectPhotoFolder folder) {
		this.folder = folder;
	}
		

	@Override
	public final void onCancel(DialogInterface dialog) {
		OSLWSelectPhotoFolder.markCancelled(folder);
	}
	
}

/*
 * Reaches the folder screen through the task it holds, adding its photoFolders to the adapter
 * before dismissing scanDialog.
 */
package com.lannoren.honeycomb_donate;

/**
 * Runs on the UI thread once the scan ends: shows the folders found and closes the progress.
 */
final class FolderListUpdater implements Runnable {
	private FolderScanTask task;
	FolderListUpdater(FolderScanTask task) {
		this.task = task;
	}
	@Override
	public final void run() {
		task.folder.adapter.addAll(task.folder.photoFolders);
		task.folder.scanDialog.dismiss();
	}
}

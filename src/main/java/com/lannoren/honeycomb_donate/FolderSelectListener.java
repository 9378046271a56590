/*
 * Click handler that returns the selection activity's current directory as an absolute path in the
 * "current" extra with RESULT_OK, then closes that activity.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FolderSelectListener implements View.OnClickListener {
	private OSLWSelectFolder folder;
	FolderSelectListener(OSLWSelectFolder folder) {
		this.folder = folder;
	}
	@Override
    public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("current", folder.currentDir.getAbsolutePath());
		folder.setResult(Activity.RESULT_OK, intent);
		folder.finish();
    }
}

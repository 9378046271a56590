/*
 * Deletes an installed wallpaper package when the confirm dialog is clicked. It removes the
 * package's external folder and its files under the lwp and mod directories, then drops its key
 * from the installed list. It then flips the detail screen back to the download view and announces
 * the change. If the deleted key matched the default file's content, another key from the list is
 * applied.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

final class DeleteLwpListener implements DialogInterface.OnClickListener {
	
	private OSLWDetail detail;
	
	DeleteLwpListener(OSLWDetail detail) {
		this.detail = detail;
	}
		

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The default key is read before anything is deleted, so the final comparison sees the
		// value from before this click.
		String defaultKey = LwpUtils.readFile(OSLWEngine.defaultFile);
		String deleteKey = detail.lwpInfo.getString("lwpkey");
		// delete lwp in external dir
		File lwpDir = new File(OSLWEngine.lwpExternalDir + "/" + deleteKey);
		LwpUtils.cleanDir(lwpDir, true);
		
		// delete lwp files
		new File (OSLWEngine.lwpDir + "/" + detail.lwpInfo.getString("lwpkey")).delete();
		new File (OSLWEngine.lwpDir + "/" + detail.lwpInfo.getString("lwpkey") + ".p").delete();			

		new File (OSLWEngine.modDir + "/" + detail.lwpInfo.getString("lwpkey")).delete();						

		LwpUtils.removeFromList(OSLWEngine.listFile, detail.lwpInfo.getString("lwpkey"));
		detail.installed = false;
		detail.installedView.setVisibility(View.GONE);					
		detail.downloadView.setVisibility(View.VISIBLE);
		LwpUtils.notifyChanged(detail.lwpInfo.getString("lwpkey"));
		// switch lwp if the deleted lwp was the default one
		if(deleteKey.equals(defaultKey)) {
			String newLwp = LwpUtils.readActiveKey(OSLWEngine.listFile);
			// If readActiveKey returns null, no other wallpaper is applied.
			if(newLwp != null) {
				LwpUtils.applyLwp(detail, newLwp);
			}
		}		
	}
	
}

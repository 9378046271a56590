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
		String defaultKey = LwpUtils.readFile(OSLWEngine.defaultFile);
		String deleteKey = detail.prefs.getString("lwpkey");
		// delete lwp in external dir
		File lwpDir = new File(OSLWEngine.lwpExternalDir + "/" + deleteKey);
		LwpUtils.cleanDir(lwpDir, true);
		
		// delete lwp files
		new File (OSLWEngine.lwpDir + "/" + detail.prefs.getString("lwpkey")).delete();
		new File (OSLWEngine.lwpDir + "/" + detail.prefs.getString("lwpkey") + ".p").delete();			

		new File (OSLWEngine.modDir + "/" + detail.prefs.getString("lwpkey")).delete();						

		LwpUtils.removeFromList(OSLWEngine.listFile, detail.prefs.getString("lwpkey"));
		detail.installed = false;
		detail.ownedView.setVisibility(View.GONE);					
		detail.notOwnedView.setVisibility(View.VISIBLE);
		LwpUtils.notifyChanged(detail.prefs.getString("lwpkey"));
		// switch lwp if the deleted lwp was the default one
		if(deleteKey.equals(defaultKey)) {
			String newLwp = LwpUtils.readActiveKey(OSLWEngine.listFile);
			if(newLwp != null) {
				LwpUtils.applyLwp(detail, newLwp);
			}
		}		
	}
	
}

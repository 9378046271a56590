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
		String keepKey = ScreenletUtils.readText(Desktop.defaultFile);
		String deleteKey = detail.prefs.getString("lwpkey");
		// delete lwp in external dir
		File lwpDir = new File(Desktop.lwpExternalDir + "/" + deleteKey);
		ScreenletUtils.deleteFile(lwpDir, true);
		
		// delete lwp files
		new File (Desktop.lwpDir + "/" + detail.prefs.getString("lwpkey")).delete();
		new File (Desktop.lwpDir + "/" + detail.prefs.getString("lwpkey") + ".p").delete();			

		new File (Desktop.modDir + "/" + detail.prefs.getString("lwpkey")).delete();						

		ScreenletUtils.removeFromList(Desktop.listFile, detail.prefs.getString("lwpkey"));
		detail.installed = false;
		detail.ownedView.setVisibility(View.GONE);					
		detail.notOwnedView.setVisibility(View.VISIBLE);
		ScreenletUtils.notifyChanged(detail.prefs.getString("lwpkey"));
		// switch lwp if the deleted lwp was the default one
		if(deleteKey.equals(keepKey)) {
			String newLwp = ScreenletUtils.readActiveKey(Desktop.listFile);
			if(newLwp != null) {
				ScreenletUtils.applyLwp(detail, newLwp);
			}
		}		
	}
	
}

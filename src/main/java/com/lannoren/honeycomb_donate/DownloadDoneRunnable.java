/*
 * Runs after a download ends. It reports a network error or a failed download first. Otherwise it
 * checks the content read from n.txt in the engine cache directory, and if the check passes it
 * unpacks the package, marks it installed and switches the buttons. Any other result shows a
 * failure toast. Every path after the closed-activity return ends in downloadFinished.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;
import android.widget.Toast;

import java.io.File;

final class DownloadDoneRunnable implements Runnable {
	private OSLWDetail detail;
	DownloadDoneRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		// if the activity is closing
		if (detail.closed) return;
		if (detail.netError) {
			LwpUtils.showAlert(detail, detail.getString(R.string.warning), R.drawable.warning, detail.getString(R.string.neterr));
		} else if (detail.downloadFailed) {
			LwpUtils.showAlert(detail, detail.getString(R.string.warning), R.drawable.warning, detail.getString(R.string.downloadfail));
		} else {
			// read file
			String fileName = OSLWEngine.cacheDir+"/n.txt";
			String fContent = LwpUtils.readFile(fileName);
			if (OSLWDetail.checkDownload(detail, fContent)) {
				String key = detail.lwpInfo.getString("lwpkey");
				LwpUtils.log("OSLWDetail.downloadDone(): unpacking lwp "+key);
				// The package is read from the internal package directory and unpacked into a
				// folder of the same key under the external directory.
				String to = OSLWEngine.lwpExternalDir+"/"+key;
				String from = OSLWEngine.lwpDir+"/"+key;
	        	File lDir = new File(to);
	        	if (lDir.exists()) LwpUtils.cleanDir(lDir, true);
	        	lDir.mkdirs();
	        	LwpUtils.unpackFile(from, to);
	    		// The flag, the visible button pair and the stored install mark are all updated
	    		// together, so the screen and the saved state agree.
	    		detail.installed = true;
	    		// update the buttons
	    		detail.installedView.setVisibility(View.VISIBLE);
	    		detail.downloadView.setVisibility(View.GONE);
				LwpUtils.markInstalled(key);
				Toast.makeText(detail, R.string.saveok, Toast.LENGTH_LONG).show();
			} else {
				// display error msg
				Toast.makeText(detail, R.string.savefail, Toast.LENGTH_LONG).show();
			}
		}
    	// Reached on error paths as well as on success.
    	detail.downloadFinished();
	}
}

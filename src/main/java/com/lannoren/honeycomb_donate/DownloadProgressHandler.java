/*
 * Handler that updates the detail's download dialog from progress messages of type 1000. It shows
 * the current and total counts and a percentage, then switches to the installing prompt once the
 * percentage reaches 100.
 */
package com.lannoren.honeycomb_donate;

import android.os.Handler;
import android.os.Message;

/**
 * Download progress handler
 * 
 */
final class DownloadProgressHandler extends Handler {
	private OSLWDetail detail;
	DownloadProgressHandler(OSLWDetail d) {
		detail = d;
	}
    @Override
	public final void handleMessage(Message msg) {
        switch(msg.getData().getInt("type")) {
            case 1000:
        		long tot = msg.getData().getLong("total");
        		long cur = msg.getData().getLong("current");
    			// Multiplies before dividing in long arithmetic, so 512 of 1024 gives 50.
    			int percent = (int) ((cur*100)/tot);
			    detail.downloadDialog.setMessage(detail.getString(R.string.saving)+" "+cur+"/"+tot);
			    detail.downloadDialog.setProgress(percent);
			    // if finished, change prompt
			    if (percent>=100) detail.downloadDialog.setMessage(detail.getString(R.string.installing));
                break;
        }
    }          
}

/*
 * Dialog button handler that starts the detail's access-check task on a new background thread,
 * then shows an indeterminate, cancelable progress dialog and stores it on the detail so it can be
 * dismissed later.
 */
package com.lannoren.honeycomb_donate;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class AccessClickListener implements DialogInterface.OnClickListener {
	private OSLWDetail detail;
	AccessClickListener(OSLWDetail d) {
		detail = d;
	}
	@Override
    public final void onClick(DialogInterface dialog, int whichButton) {
	   	// start os access check
    	Thread t = new Thread(null, detail.accessCheckTask, "MagentoBackground");
        t.start();
        // start progress dialog
        detail.progressDialog = ProgressDialog.show(detail, null, detail.getString(R.string.accessos), true, true);
    }
}

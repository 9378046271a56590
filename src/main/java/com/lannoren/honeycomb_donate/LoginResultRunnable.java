/*
 * Handles a login reply on the detail. It dismisses the progress dialog and warns of a network
 * error if no result arrived. If loginrsp is "0", it saves the typed username and password. Any
 * other reply shows an error toast and reopens dialog 3.
 */
package com.lannoren.honeycomb_donate;

import android.widget.Toast;

final class LoginResultRunnable implements Runnable {
	private OSLWDetail detail;
	LoginResultRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		// if the activity is closing
		if (detail.closed) return;
    	detail.progressDialog.dismiss();
		// no response
    	if (detail.loginResult==null) {
    		LwpUtils.showAlert(detail, detail.getString(R.string.warning), R.drawable.warning, detail.getString(R.string.neterr));
    	} else {
    		String rsp = detail.loginResult.get("loginrsp");
    		if ("0".equals(rsp)) {
    			// store login username and password
    			String un = detail.userField.getText().toString();
    			String ps = detail.passwordField.getText().toString();
    			LwpUtils.saveAccount(detail, un, ps);
    		} else {
    			Toast.makeText(detail, R.string.loginerr, Toast.LENGTH_LONG).show();
    			detail.showDialog(3);
    		}
    	}
   	}
}

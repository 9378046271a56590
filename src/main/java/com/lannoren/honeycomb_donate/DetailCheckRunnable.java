/*
 * After a check, shows dialog 1 on a network error and otherwise refreshes the detail view. It
 * does nothing once the activity is closed.
 */
package com.lannoren.honeycomb_donate;

final class DetailCheckRunnable implements Runnable {
	private OSLWDetail detail;
	DetailCheckRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		// if the activity is closing
		if (detail.closed) return;
    	if (detail.netError) {
    		detail.showDialog(1);
    	} else {
    		detail.updateDetail();
        }
	}
}

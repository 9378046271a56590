/*
 * Wraps the static detail fetch in the detail's fetching flag, which is set before the call and
 * cleared after it returns.
 */
package com.lannoren.honeycomb_donate;

final class DetailFetchRunnable implements Runnable {
	private OSLWDetail detail;
	DetailFetchRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		// If fetchDetail throws, fetching stays true.
		detail.fetching = true;
		OSLWDetail.fetchDetail(detail);
		detail.fetching = false;
	}
}

package com.lannoren.honeycomb_donate;

/**
 * Only forwards to fetchAgain; holds nothing but the detail reference.
 */
final class DetailEndRunnable implements Runnable {
	private OSLWDetail detail;
	DetailEndRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		OSLWDetail.fetchAgain(detail);
	}
}

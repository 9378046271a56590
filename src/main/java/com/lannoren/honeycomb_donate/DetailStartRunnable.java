package com.lannoren.honeycomb_donate;

/**
 * Only forwards to login; holds nothing but the detail reference.
 */
final class DetailStartRunnable implements Runnable {
	private OSLWDetail detail;
	DetailStartRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		OSLWDetail.login(detail);
	}
}

package com.lannoren.honeycomb_donate;

/**
 * Only forwards to access$3900; holds nothing but the detail reference.
 */
final class DetailEndRunnable implements Runnable {
	private OSLWDetail detail;
	DetailEndRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		OSLWDetail.access$3900(detail);
	}
}

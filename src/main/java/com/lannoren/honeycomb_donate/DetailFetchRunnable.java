package com.lannoren.honeycomb_donate;

final class DetailFetchRunnable implements Runnable {
	private OSLWDetail detail;
	DetailFetchRunnable(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		// If access$1800 throws, fetching stays true.
		detail.fetching = true;
		OSLWDetail.access$1800(detail);
		detail.fetching = false;
	}
}

/*
 * Runnable that calls the detail screen's refreshDetail on whichever thread runs it.
 */
package com.lannoren.honeycomb_donate;

final class DetailRefreshTask implements Runnable {
	
	private OSLWDetail detail;
	
	DetailRefreshTask(OSLWDetail detail) {
		this.detail = detail;
	}
	

	@Override
	public final void run() {
		detail.refreshDetail();
	}	
	
}

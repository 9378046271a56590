/*
 * Runnable that calls the detail screen's updateDetail on whichever thread runs it.
 */
package com.lannoren.honeycomb_donate;

final class DetailUpdateTask implements Runnable {
	
	private OSLWDetail detail;
	
	DetailUpdateTask(OSLWDetail detail) {
		this.detail = detail;
	}
	

	@Override
	public final void run() {
		detail.updateDetail();
	}	
	
}

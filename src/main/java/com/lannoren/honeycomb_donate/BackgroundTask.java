/*
 * Runnable that calls bindPreferences on the settings screen it holds, on whatever thread runs it.
 */
package com.lannoren.honeycomb_donate;

final class BackgroundTask implements Runnable {
	private OSLWSettings settings;
	BackgroundTask(OSLWSettings settings) {
		this.settings = settings;
	}
	@Override
	public final void run() {
		settings.bindPreferences();
	}
}

/*
 * Runs off the UI thread and probes the default lwp with a throwaway engine. It reloads, stores
 * the sound and photo flags on the settings activity, and releases the engine's caches before
 * handing the engine and control back.
 */
package com.lannoren.honeycomb_donate;

import android.view.Display;

/**
 * Loads the default lwp when the wallpaper service is not running, to learn whether it has
 * sounds and a photo layer, then lets BackgroundTask bind the preferences on the UI thread.
 */
final class MagnetThread implements Runnable {
	private OSLWSettings settings;
	MagnetThread(OSLWSettings settings) {
		this.settings = settings;
	}
	@Override
	public final void run() {
		// the lwp is laid out for this display, as OSLWService.onCreate does
		Display d = settings.getWindowManager().getDefaultDisplay();
		// These must be set before reload, because loading scales the layout against these static
		// sizes.
		OSLWEngine.deviceWidth  = d.getWidth();
		OSLWEngine.deviceHeight = d.getHeight();
		OSLWEngine renderer = new OSLWEngine(settings);
		LwpUtils.log("MagnetThread: load=" + renderer.reload());
		settings.soundEnabled = renderer.getSoundCount() > 0;
		settings.photoEnabled = renderer.hasPhotoLayer();
		// Only the counts are needed here.
		renderer.close2();
		settings.renderer = renderer;
		// Posted last, so backgroundTask runs after soundEnabled, photoEnabled and renderer are
		// already set.
		settings.runOnUiThread(settings.backgroundTask);
	}
}

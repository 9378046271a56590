/*
 * Hosts the two store screens as tabs and keeps static state that other screens read: a handle to
 * the live instance, whether the manager is up, and whether it has closed. onCreate sets instance
 * and isShowing and clears exiting. onPause sets exiting only when the activity is really
 * finishing, not on a plain pause.
 */
package com.lannoren.honeycomb_donate;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The manager: tab 0 is My Store, tab 1 the public store.
 */
public class OSLWTabs extends TabActivity {
	private static OSLWTabs instance = null;
	/**
	 * Set while the manager is up. The wallpaper clears it once it is visible again.
	 */
	static boolean isShowing = false;
	/**
	 * Set once the manager closes, so the settings screen it was opened from closes too.
	 */
	static boolean exiting = false;
	/**
	 * Screen size sent with store requests: 0 the device's own, 1-3 a fixed profile.
	 */
	static int screenProfile = 0;

	public static OSLWTabs getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		isShowing = true;
		exiting = false;
		TabHost host = getTabHost();
		host.addTab(host.newTabSpec("mystore").setIndicator(getString(R.string.mystore))
				.setContent(new Intent(this, OSLWMyStore.class)));
		host.addTab(host.newTabSpec("pubstore").setIndicator(getString(R.string.pubstore))
				.setContent(new Intent(this, OSLWPubStore.class)));
	}

	public final void selectTab(int tab) {
		getTabHost().setCurrentTab(tab);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing())
			exiting = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points here, so a newer manager created before this one is
		// destroyed keeps its handle.
		if (instance == this)
			instance = null;
	}
}

/*
 * Click handler that finishes the watch activity it was given.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class WatchCloseListener implements View.OnClickListener {
	private OSLWWatch watch;
	WatchCloseListener(OSLWWatch watch) {
		this.watch = watch;
	}
	@Override
	public final void onClick(View v) {
		watch.finish();
	}		
}

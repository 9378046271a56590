/*
 * A dialog button handler that starts the platform's live wallpaper chooser from the activity it
 * holds, so the user can set the wallpaper there. Which button fired, and the dialog itself, are
 * ignored.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system's live wallpaper chooser, where this wallpaper can be set.
 */
final class ActivationOkListener implements DialogInterface.OnClickListener {
	private ActivationCheckTask task;
	private Activity activity;
	ActivationOkListener(ActivationCheckTask task, Activity activity) {
		this.task = task;
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
	}
}

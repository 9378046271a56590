/*
 * Runs when a license check ends: it closes the check's progress dialog, then either prompts the
 * user to set the live wallpaper or finishes the activity. The prompt appears only while the
 * engine UI is not ready, the app is not activated and no service instance exists.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

final class ActivationCheckTask implements Runnable {

	private final ProgressDialog progress;
	private final Activity activity;
	private LicenseChecker checker;
	
	
	ActivationCheckTask(LicenseChecker checker, ProgressDialog progress, Activity activity) {
		this.checker = checker;
		this.progress = progress;
		this.activity = activity;
	}

	
	@Override
	public final void run() {
		
		// Any exception from dismissing is ignored so the prompt-or-finish step below still runs.
		try {
			progress.dismiss();
		} catch(Exception e) {
			
		}
		
		if(!OSLWEngine.isUiReady && !LwpUtils.isActivated(activity) && OSLWService.getInstance() == null) {
			// Show the set-wallpaper prompt
			AlertDialog tutDialog = new AlertDialog.Builder(activity).setCancelable(false).create();
			tutDialog.setMessage(activity.getString(R.string.setlwp));
			tutDialog.setTitle(activity.getString(R.string.app_name));
			tutDialog.setIcon(R.drawable.icon);
			tutDialog.setButton(activity.getString(android.R.string.ok), new ActivationOkListener(this, activity));
			tutDialog.show();			
		} else {
			activity.finish();
		}
	}
	
}

/*
 * Shows the prompt layout with a settings button, then runs ActivationCheckTask with a
 * LicenseChecker while a progress dialog covers the screen; the task is given the dialog and this
 * activity.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

/**
 * Launcher screen: tells how to set the live wallpaper and offers the settings. Behind a progress
 * dialog ActivationCheckTask then either asks to set this wallpaper or closes the screen.
 */
public class OSLWPrompt extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt);

        Button btnSettings = (Button) findViewById(R.id.settings);
        btnSettings.setOnClickListener(new OpenSettingsListener(this));

        // Indeterminate and not cancelable, so the dialog cannot be dismissed with back.
        ProgressDialog progress = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.checking), true);
        // Posting defers the check until after onCreate returns, so the dialog is shown first.
        new Handler().post(new ActivationCheckTask(new LicenseChecker(this), progress, this));
    }
}

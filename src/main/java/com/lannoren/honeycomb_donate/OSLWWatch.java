/*
 * Shows a blank full-screen view whose WatchCloseListener is given this activity so that it can
 * close it.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A screen that closes on any click.
 */
public class OSLWWatch extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setOnClickListener(new WatchCloseListener(this));
        setContentView(view);
    }
}

/*
 * Each call writes one info line under the tag OSLW2.2.0, in the form category/action/label=value.
 */
package com.lannoren.honeycomb_donate;

import android.util.Log;

/**
 * STAND-IN for the usage analytics service, which cannot be had: it only logs each event.
 */
public final class SkinManager
{
	public static void trackEvent(String category, String action, String label, int value)
	{
		Log.i("OSLW2.2.0", "trackEvent " + category + "/" + action + "/" + label + "=" + value);
	}
}

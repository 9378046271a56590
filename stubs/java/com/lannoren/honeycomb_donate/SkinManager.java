// STAND-IN for the usage analytics service the app reported events to, which cannot be had:
// trackEvent only writes the event to the log.
package com.lannoren.honeycomb_donate;

import android.util.Log;

public final class SkinManager
{
    public static void trackEvent(String category, String action, String label, int value)
    {
        Log.i("SkinManager", category + "/" + action + "/" + label + "/" + value);
    }
}

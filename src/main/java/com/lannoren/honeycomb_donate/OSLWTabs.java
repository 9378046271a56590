// PLACEHOLDER (owned by store)
package com.lannoren.honeycomb_donate;

import android.app.Activity;

public class OSLWTabs extends Activity
{
    static boolean exiting;

    static OSLWTabs getInstance()
    {
        return null;
    }
}

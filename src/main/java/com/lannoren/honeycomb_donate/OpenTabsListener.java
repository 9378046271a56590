/*
 * Preference click listener that starts the OSLWTabs activity from the settings activity with an
 * explicit intent, then reports the click as handled.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.preference.Preference;

final class OpenTabsListener
  implements Preference.OnPreferenceClickListener
{

private OSLWSettings settings;
    OpenTabsListener(OSLWSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(settings, OSLWTabs.class);
        settings.startActivity(intent);
        return true;
    }
}

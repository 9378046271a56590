/*
 * Preference click handler that opens the background settings screen from the settings activity
 * and returns true, so the click counts as handled.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.preference.Preference;

final class BackgroundSettingsClickListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettings settings;

    BackgroundSettingsClickListener(OSLWSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settings.startActivity(new Intent(settings, OSLWSettingsBackground.class));
        return true;
    }
}

/*
 * Opens the photo settings screen when a preference on the main settings screen is clicked, and
 * reports the click as handled by returning true.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.preference.Preference;

final class PhotoSettingsClickListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettings settings;

    PhotoSettingsClickListener(OSLWSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settings.startActivity(new Intent(settings, OSLWSettingsPhoto.class));
        return true;
    }
}

/*
 * Preference click listener that opens a fixed web page with an ACTION_VIEW intent started from
 * the settings activity.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class DonateWebListener
  implements Preference.OnPreferenceClickListener
{

private OSLWSettings settings;

    DonateWebListener(OSLWSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lwp-vendor.example/livewallpaper")));
        // Returning true reports the click as handled to the preference framework.
        return true;
    }
}

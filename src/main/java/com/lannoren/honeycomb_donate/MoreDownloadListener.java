/*
 * Preference click listener that opens a fixed download page, through an ACTION_VIEW intent, in
 * any app that handles the link.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class MoreDownloadListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettings settings;

    MoreDownloadListener(OSLWSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lwp-vendor.example/lwp_phone_moredownload.jsp")));
        // Returning true reports the click as consumed.
        return true;
    }
}

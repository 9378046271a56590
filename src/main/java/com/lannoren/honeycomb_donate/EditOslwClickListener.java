/*
 * Preference click handler that starts the OSLWPreview activity with the "lwp" extra set to
 * OSLWEngine.getDefaultId(). It returns true, so the click counts as handled.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the editor on the lwp that is on the home screen.
 */
final class EditOslwClickListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettings settings;

    EditOslwClickListener(OSLWSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(settings, OSLWPreview.class);
        intent.putExtra("lwp", OSLWEngine.getDefaultId());
        settings.startActivity(intent);
        return true;
    }
}

/*
 * Answers a tap on a preference by opening the background screen's crop dialog, passing that same
 * screen as the dialog's owner.
 */
package com.lannoren.honeycomb_donate;

import android.preference.Preference;

/**
 * Picks another own image, through the same crop question as checking own_background.
 */
final class OwnImageClickListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettingsBackground background;

    OwnImageClickListener(OSLWSettingsBackground background)
    {
        this.background = background;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        background.showCropDialog(background);
        // Returning true marks the click as handled.
        return true;
    }
}

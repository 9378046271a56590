/*
 * Preference click handler that shows a new ChoiceDialog on each click. The background settings
 * screen serves both as the dialog's context and as the callback that receives the chosen colour.
 */
package com.lannoren.honeycomb_donate;

import android.preference.Preference;

/**
 * Opens the colour chooser for the solid background; the choice comes back to onValueSelected.
 */
final class ColorClickListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettingsBackground background;

    ColorClickListener(OSLWSettingsBackground background)
    {
        this.background = background;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        new ChoiceDialog(background, background).show();
        return true;
    }
}

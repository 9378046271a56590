/*
 * Preference click listener that opens OSLWSelectPhotoFolder for a result from the photo settings
 * activity.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.preference.Preference;

final class PhotoFolderClickListener
  implements Preference.OnPreferenceClickListener
{

    private OSLWSettingsPhoto photo;

    PhotoFolderClickListener(OSLWSettingsPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(photo, OSLWSelectPhotoFolder.class);
        // Its result returns to the photo activity's onActivityResult with request code 0.
        photo.startActivityForResult(intent, 0);
        return true;
    }
}

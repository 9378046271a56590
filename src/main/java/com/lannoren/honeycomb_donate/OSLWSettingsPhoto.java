/*
 * Photo-layer preferences backed by the "OSLW" store. A tap on photo_folder goes to
 * PhotoFolderClickListener. A successful result carries the chosen folder in the "current" extra,
 * which OSLWSelectPhotoFolder also sets, and it is saved to both OSLWEngine and the preferences.
 * The auto-next timeout field accepts at most two digits. Each change to the transition, timeout,
 * random, erase and border settings is copied into OSLWEngine's static fields.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class OSLWSettingsPhoto extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String tempImagePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ownimg.jpg";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean cropEnabled = false;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            // The request code is not checked; any RESULT_OK result is treated as a folder choice
            // carrying the "current" extra.
            OSLWEngine.photoFolder = data.getStringExtra("current");
            LwpUtils.log("photo fodler selected: "+OSLWEngine.photoFolder);
            
            Preference preference = findPreference("photo_folder");
            SharedPreferences.Editor editor = preference.getEditor();
            editor.putString("photo_folder", OSLWEngine.photoFolder);
            // Saving the folder reaches onSharedPreferenceChanged, which does not handle
            // photo_folder, so the field assignment above is what updates the engine.
            editor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getString(R.string.setting));
        getPreferenceManager().setSharedPreferencesName("OSLW");
        addPreferencesFromResource(R.xml.settingsphoto);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        Preference photoFolder = findPreference("photo_folder");
        photoFolder.setOnPreferenceClickListener(new PhotoFolderClickListener(this));

        EditTextPreference timeout = (EditTextPreference) findPreference("photo_next_timeout");
        EditText timeText = timeout.getEditText();
        timeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only and at most two characters, so the entry can be at most 99; an empty entry
        // fails to parse and leaves the previous timeout.
        timeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
    }

    @Override
    protected void onDestroy()
    {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if ("photo_transition".equals(key)) {
            try
            {
                // photoTransition is already a String, so the default is simply its current value.
                OSLWEngine.photoTransition = sharedPreferences.getString(key, String.valueOf(OSLWEngine.photoTransition));
            }catch (Exception e){}
        } else if ("photo_transition_step".equals(key)) {
            try
            {
                String transitionStepText = sharedPreferences.getString(key, String.valueOf(OSLWEngine.photoTransitionStep));
                OSLWEngine.photoTransitionStep = Integer.parseInt(transitionStepText);
            }catch (Exception e){}
        } else if ("photo_next_timeout".equals(key)) {
            try
            {
                String autoTimeText = sharedPreferences.getString(key, String.valueOf(OSLWEngine.photoNextTimeout));
                OSLWEngine.photoNextTimeout = Integer.parseInt(autoTimeText);
            }catch (Exception e){}
        } else if ("photo_next_random".equals(key)) {
            try
            {
                // With the key missing, these two check boxes default to off here.
                OSLWEngine.photoNextRandom = sharedPreferences.getBoolean(key, false) ? 1 : 0;
            }catch (Exception e){}
        } else if ("photo_touch_erase".equals(key)) {
            try
            {
                OSLWEngine.photoTouchErase = sharedPreferences.getBoolean(key, false) ? 1 : 0;
            }catch (Exception e){}
        } else if ("photo_border".equals(key)) {
            // Stored as an int, so it is read with getInt and kept outside a try, like the same
            // read in OSLWService.
            OSLWEngine.photoBorder = sharedPreferences.getInt(key, OSLWEngine.photoBorder);
        }
    }
}

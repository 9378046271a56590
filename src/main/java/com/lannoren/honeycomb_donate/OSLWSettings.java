/*
 * The main wallpaper settings screen, backed by the "OSLW" preferences. onCreate takes the
 * renderer from the running service, if any, to learn whether sounds, a photo layer and several
 * templates exist, and it pauses the engine. It then builds the template list or removes it and
 * wires the preference click listeners only when a renderer exists. onSharedPreferenceChanged
 * copies fps, step, sound, shortcut and template changes straight into OSLWEngine's static fields.
 * onPostResume closes the screen when OSLWTabs is exiting, and otherwise starts one MagnetThread
 * when no renderer was found.
 */
package com.lannoren.honeycomb_donate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.Properties;

public class OSLWSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Started at most once per activity instance, and only when there is no renderer.
     */
    private Thread backgroundThread = null;
    OSLWEngine renderer = null;
    boolean soundEnabled = false;
    boolean photoEnabled = false;
    Properties templates = null;
    int templateCount = 0;
    
    Runnable backgroundTask = new BackgroundTask(this);

    final void bindPreferences()
    {
        // Looked up before the branch because only the branch that removes the sound settings uses
        // it.
        PreferenceCategory soundCategory = (PreferenceCategory) findPreference("sound_main");
        
        if (soundEnabled)
        {
            CheckBoxPreference clickTouch = (CheckBoxPreference) findPreference("sound_touch");
            // The check boxes mirror bits 1 and 4 of soundMode.
            clickTouch.setChecked((OSLWEngine.soundMode & 1) != 0);
    
            CheckBoxPreference clickShake = (CheckBoxPreference) findPreference("sound_shake");
            clickShake.setChecked((OSLWEngine.soundMode & 4) != 0);
        }
        else
        {
            // With no sounds in the renderer, the whole sound category is removed instead of
            // showing check boxes that do nothing.
            PreferenceScreen ownskinScreen =(PreferenceScreen) findPreference("ownskin_settings");
            ownskinScreen.removePreference(soundCategory);
        }
        
        Preference editOslw = findPreference("oslwedit");
        editOslw.setOnPreferenceClickListener(new EditOslwClickListener(this));

        Preference settingPhoto = findPreference("photo_settings");
        // The photo settings entry stays only when the renderer has a photo layer.
        if (photoEnabled)
        {
            settingPhoto.setOnPreferenceClickListener(new PhotoSettingsClickListener(this));
        }
        else
        {
            PreferenceCategory visiualCategory = (PreferenceCategory) findPreference("visiualsetting");
            visiualCategory.removePreference(settingPhoto);
        }

        Preference settingBg = findPreference("background_settings");
        settingBg.setOnPreferenceClickListener(new BackgroundSettingsClickListener(this));

        Preference oslwMgr = findPreference("oslwmgr");
        // In standalone mode the entry is retitled and offers downloads; otherwise it opens the
        // tabs screen.
        if (OSLWEngine.isStandalone)
        {
            oslwMgr.setTitle(R.string.getoslwtitle);
            oslwMgr.setSummary(R.string.getoslwdesc);
            oslwMgr.setOnPreferenceClickListener(new MoreDownloadListener(this));
        }else{
            oslwMgr.setOnPreferenceClickListener(new OpenTabsListener(this));
        }
        
        Preference oslwHelp = findPreference("oslwhelp");
        oslwHelp.setOnPreferenceClickListener(new EmailDeveloperListener(this));
        
        Preference oslwTool = findPreference("oslwtool");
        oslwTool.setOnPreferenceClickListener(new DonateWebListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        OSLWEngine.initPaths(this);
        this.setTitle(this.getString(R.string.setting));
        // No service means no renderer, so the flags stay false, the template list is removed and
        // bindPreferences is skipped.
        OSLWService service = OSLWService.getInstance();
        if (service != null)
        {
            renderer = service.getRenderer();
            if (renderer != null)
            {
                soundEnabled = renderer.getSoundCount() > 0;
                photoEnabled = renderer.hasPhotoLayer();
                templates = OSLWEngine.getProperties();
                templateCount = OSLWEngine.getTotalCount();
            }
            // The engine is paused whenever the service exists, even if it has no renderer.
            service.stopEngine();
        }
        // Set before addPreferencesFromResource so the preferences load from and save to the file
        // OSLWService reads.
        getPreferenceManager().setSharedPreferencesName("OSLW");
        addPreferencesFromResource(R.xml.settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        ListPreference tpl = (ListPreference) findPreference("template");
        // The list appears only with two or more templates. With templateCount 3, the entries are
        // properties "0.name", "1.name" and "2.name", and the values are "0", "1" and "2". Picking
        // the third saves "2", which onSharedPreferenceChanged copies into the "default" template
        // property.
        if (templates != null && templateCount > 1)
        {
            CharSequence [] keys = new CharSequence[templateCount];
            CharSequence [] values = new CharSequence[templateCount];
            for (int i=0;i<templateCount;i++){
                keys[i] = String.valueOf(i);
                values[i] = templates.getProperty(String.valueOf(i)+".name");
            }
            tpl.setEntries(values);
            tpl.setEntryValues(keys);
        }
        else
        {
            PreferenceCategory visiualCategory = (PreferenceCategory) findPreference("visiualsetting");
            visiualCategory.removePreference(tpl);
        }

        if (renderer != null)
        {
            // Needs the renderer, since the sound and photo flags it relies on come from it.
            bindPreferences();
        }
    }

    @Override
    protected void onDestroy()
    {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPostResume()
    {
       super.onPostResume();
        // Once OSLWTabs is exiting this screen closes at once and starts no background thread.
        if ((OSLWTabs.getInstance() != null) && OSLWTabs.exiting)
        {
            finish();
            return;
        }

        if (backgroundThread == null)
        {
            if (renderer == null)
            {
                backgroundThread = new Thread(null, new MagnetThread(this), "MagnetBackgroud");
                backgroundThread.start();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Each branch parses like OSLWService.onCreate; a value that fails to parse keeps the
        // engine's previous value.
        if (key.equalsIgnoreCase("fps"))
        {
            try
            {
                String fpsText = sharedPreferences.getString(key, String.valueOf(OSLWEngine.fps));
                OSLWEngine.fps = Integer.parseInt(fpsText);
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("step"))
        {
            try
            {
                String stepText = sharedPreferences.getString(key, String.valueOf(OSLWEngine.step));
                OSLWEngine.step = Integer.parseInt(stepText);
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("sound_touch"))
        {
            try
            {
                if (sharedPreferences.getBoolean(key, true))
                    OSLWEngine.soundMode |= 1;
                else
                    OSLWEngine.soundMode &= 0xfe;
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("sound_shake"))
        {
            try
            {
                if (sharedPreferences.getBoolean(key, false))
                    OSLWEngine.soundMode |= 4;
                else
                    OSLWEngine.soundMode &= 0xfb;
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("shortcut_mode"))
        {
            try
            {
                String shortcutText = sharedPreferences.getString(key, String.valueOf(OSLWEngine.shortcutMode));
                OSLWEngine.shortcutMode = Integer.parseInt(shortcutText);
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("template"))
        {
            // Not wrapped in a try. An empty value leaves the current "default" template property
            // unchanged.
            String template = sharedPreferences.getString(key, "");
            LwpUtils.log("setting template def: "+template);
            if (template.length() > 0) {
                OSLWEngine.templateProps.setProperty("default", template);
            }
        }
    }
}

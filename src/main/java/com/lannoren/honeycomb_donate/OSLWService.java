/*
 * A live wallpaper service that keeps a static reference to itself, builds a single OSLWEngine
 * renderer when first created and fills OSLWEngine's static settings from the "OSLW" shared
 * preferences. Each onCreateEngine call makes a new LiveWallpaperEngine, and the latest one is
 * kept for stopEngine. The settings screens reach the renderer through getInstance, and they also
 * write these same static fields when a preference changes. On destroy it saves idle time, closes
 * the renderer, releases AppContext and then ends its own process.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

public class OSLWService extends WallpaperService
{
    final Handler handler = new Handler();
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LiveWallpaperEngine lwpEngine;
    OSLWEngine renderer;
    /**
     * requestReload only sets this flag; nothing in this class clears it.
     */
    static boolean reloadPending = false;
    boolean preview = false;

    public static void requestReload()
    {
        reloadPending = true;
    }
    
    /**
     * Set in onCreate; it stays null until the service has been created, which is the case
     * OSLWSettings checks for.
     */
    private static OSLWService instance = null;

    public static OSLWService getInstance()
    {
       return instance;
    }

    /**
     * Idle time is saved only when the renderer is running and preview is false. AppContext is
     * released even when there is no renderer.
     */
    public final void releaseResources()
    {
        if (renderer != null)
        {
            // auto save idle unless already saved.
            if (renderer.isRunning() && !preview)
            {
                // Idle seconds are stored under the renderer's wallpaper name through LwpUtils.
                LwpUtils.saveIdle(renderer.getLwpName(), renderer.getIdleSeconds());
            }
            // close renderer.
            renderer.close2();
        }
        // Runs after the renderer is closed, whether or not there was a renderer; it pairs with
        // AppContext.init in onCreate.
        AppContext.release();
    }

    public final void stopEngine()
    {
        // Only the most recently created engine is paused, because onCreateEngine overwrites
        // lwpEngine.
        if (lwpEngine != null)
            lwpEngine.pauseDrawing();
    }

    public final OSLWEngine getRenderer()
    {
        return renderer;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        OSLWEngine.initPaths(this);
        // Settings are loaded only while building the renderer; if a renderer already exists, the
        // static fields keep their current values.
        if (renderer == null)
        {
            renderer = new OSLWEngine(this);
            // init device size
            Display d = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            OSLWEngine.deviceWidth  = d.getWidth();
            OSLWEngine.deviceHeight = d.getHeight();
            
            // The settings screens point their PreferenceManager at this same "OSLW" file, so what
            // they save is read back here.
            SharedPreferences prefs = this.getSharedPreferences("OSLW",Context.MODE_PRIVATE);
            // Each setting has its own try so a bad value keeps the engine's current default
            // without skipping later settings. For example, fps "abc" throws NumberFormatException
            // and fps stays unchanged. The current static value is also the default when a key is
            // missing.
            try
            {
                String fpsText = prefs.getString("fps", String.valueOf(OSLWEngine.fps));
                OSLWEngine.fps = Integer.parseInt(fpsText);
            }catch (Exception e){}

            try
            {
                String stepText = prefs.getString("step", String.valueOf(OSLWEngine.step));
                OSLWEngine.step = Integer.parseInt(stepText);
            }catch (Exception e){}

            try
            {
                // Bit 1 of soundMode follows sound_touch (default on) and bit 4 follows
                // sound_shake (default off). The 0xfe and 0xfb masks also drop any bits above the
                // low byte, e.g. 5 with touch off becomes 4.
                if (prefs.getBoolean("sound_touch", true))
                    OSLWEngine.soundMode |= 1;
                else
                    OSLWEngine.soundMode &= 0xfe;
            }catch (Exception e){}

            try
            {
                // Same pattern as sound_touch, for bit 4.
                if (prefs.getBoolean("sound_shake", false))
                    OSLWEngine.soundMode |= 4;
                else
                    OSLWEngine.soundMode &= 0xfb;
            }catch (Exception e){}
            
            try
            {
                String modeText = prefs.getString("landscape_mode", String.valueOf(OSLWEngine.orientation));
                OSLWEngine.orientation = Integer.parseInt(modeText);
            }catch (Exception e){}

            try
            {
                // Boolean preferences are stored on the engine as 1 or 0 ints.
                OSLWEngine.fixedPosition = prefs.getBoolean("lock_background", false) ? 1 : 0;
            }catch (Exception e){}

            try
            {
                OSLWEngine.useOwnWallpaper = prefs.getBoolean("own_background", false) ? 1 : 0;
            }catch (Exception e){}

            try
            {
                // An empty string means no own image; OSLWSettingsBackground checks for "" the
                // same way.
                OSLWEngine.ownWallpaperPath = prefs.getString("own_background_img", "");
            }catch (Exception e){}

            try
            {
                String fitmode = prefs.getString("own_background_fitmode", String.valueOf(OSLWEngine.imageScaleMode));
                OSLWEngine.imageScaleMode = Integer.parseInt(fitmode);
            }catch (Exception e){}

            try
            {
                String shortcutText = prefs.getString("shortcut_mode", String.valueOf(OSLWEngine.shortcutMode));
                OSLWEngine.shortcutMode = Integer.parseInt(shortcutText);
            }catch (Exception e){}

            try
            {
                OSLWEngine.photoFolder = prefs.getString("photo_folder", OSLWEngine.photoFolder);
            }catch (Exception e){}

            try
            {
                OSLWEngine.photoTransition = prefs.getString("photo_transition", OSLWEngine.photoTransition);
            }catch (Exception e){}

            try
            {
                String transitionStepText = prefs.getString("photo_transition_step", String.valueOf(OSLWEngine.photoTransitionStep));
                OSLWEngine.photoTransitionStep = Integer.parseInt(transitionStepText);
            }catch (Exception e){}

            try
            {
                String autoTimeText = prefs.getString("photo_next_timeout", String.valueOf(OSLWEngine.photoNextTimeout));
                OSLWEngine.photoNextTimeout = Integer.parseInt(autoTimeText);
            }catch (Exception e){}

            try
            {
                OSLWEngine.photoNextRandom = prefs.getBoolean("photo_next_random", true) ? 1 : 0;
            }catch (Exception e){}

            try
            {
                OSLWEngine.photoTouchErase = prefs.getBoolean("photo_touch_erase", true) ? 1 : 0;
            }catch (Exception e){}

            try
            {
                // Only a non-empty template overrides the "default" property; an unset template
                // leaves whatever the engine already holds.
                String template = prefs.getString("template", "");
                LwpUtils.log("service template def: "+template);
                if (template.length() > 0) {
                    OSLWEngine.templateProps.setProperty("default", template);
                }
            }catch (Exception e){}

            try
            {
                OSLWEngine.solidBgMode = prefs.getBoolean("own_background_color", false) ? 1 : 0;
            }catch (Exception e){}

            try
            {
                String bgColorText = prefs.getString("own_background_color_val", String.valueOf(OSLWEngine.solidBgColor));
                // The colour is stored as a decimal string, as written by
                // OSLWSettingsBackground.onValueSelected. For example, -1 is saved as "-1" and
                // parsed back to -1.
                OSLWEngine.solidBgColor = Integer.parseInt(bgColorText);
            }catch (Exception e){}

            // Stored as an int rather than a string, so it is read with getInt; OSLWSettingsPhoto
            // reads the same key the same way.
            OSLWEngine.photoBorder = prefs.getInt("photo_border", OSLWEngine.photoBorder);

            LwpUtils.log("photo_folder: "+OSLWEngine.photoFolder);
            LwpUtils.log("photo_transition: "+OSLWEngine.photoTransition);
            LwpUtils.log("photo_transition_step: "+OSLWEngine.photoTransitionStep);
            LwpUtils.log("photo_next_timeout: "+OSLWEngine.photoNextTimeout);
            LwpUtils.log("photo_next_random: "+OSLWEngine.photoNextRandom);
            LwpUtils.log("photo_touch_erase: "+OSLWEngine.photoTouchErase);
        }//if
        // Reset on every service creation, whether or not a renderer was just built.
        OSLWEngine.isUiReady = false;
        AppContext.init(this);
        LwpUtils.log("OSLWService.onCreate(): created.");
    }

    @Override
    public WallpaperService.Engine onCreateEngine()
    {
        LwpUtils.log("OSLWService.onCreateEngine(): create lwp engine.");
        // Each call replaces lwpEngine, so stopEngine affects only the latest engine.
        lwpEngine = new LiveWallpaperEngine(this);
        return lwpEngine;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // releaseResources runs before killProcess, so idle time is saved and AppContext released
        // before the process ends.
        this.releaseResources();
        android.os.Process.killProcess(android.os.Process.myPid());
        LwpUtils.log("OSLWService.onDestory(): destroyed and ownskin process exit.");
    }
}

/*
 * Background preferences backed by the "OSLW" store: screen orientation mode, background lock, own
 * image, solid colour and the image fit mode. Checking own_background with no stored image opens a
 * dialog whose buttons (CropOffListener and CropOnListener) offer the crop choice. pickImage
 * prepares a temp file and starts an image picker, asking it to crop to screen proportions when
 * cropEnabled is set. onActivityResult copies the crop into OSLWEngine.ownBgImgFile or resolves
 * the picked image to a file path, then saves the path and unchecks the solid colour. The
 * own-image and solid-colour check boxes uncheck each other, and each change is copied into
 * OSLWEngine's static fields.
 */
package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class OSLWSettingsBackground extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ValueSelectCallback
{
    /**
     * The crop output target; OSLWSettingsPhoto defines the same path.
     */
    static final String tempImagePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ownimg.jpg";
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Chooses both the picker extras in pickImage and the branch taken in onActivityResult, so the
     * two must see the same value.
     */
    boolean cropEnabled = false;

    static void pickImage(OSLWSettingsBackground background)
    {
        // The supportbgchange resource must be exactly "1"; otherwise own_background is unchecked
        // and a warning is shown instead of a picker.
        if ("1".equals(background.getString(R.string.supportbgchange)))
        {
            Display display = ((WindowManager) background.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            background.screenWidth = display.getWidth();
            background.screenHeight = display.getHeight();
            // in portrait the wallpaper is twice the screen width
            if (background.screenWidth < background.screenHeight)
            {
                // Example: a 480x800 portrait screen gives a 960x800 crop, while an 800x480
                // landscape screen stays 800x480.
                background.screenWidth *= 2;
            }
            File tempImg;
            try
            {
                tempImg = new File(tempImagePath);
                // createNewFile returns false if the file already exists, so the exists() check
                // covers both cases. Any failure shows an error toast and no picker.
                tempImg.createNewFile();
                if (!tempImg.exists())
                {
                    Toast.makeText(background, R.string.errio, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            catch (Exception e)
            {
                Toast.makeText(background, R.string.errio, Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // With crop on, the picker is asked to write a screen-proportioned JPEG to the temp
            // file instead of returning data. With crop off, onActivityResult uses the returned
            // URI.
            if (background.cropEnabled)
            {
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", background.screenWidth);
                intent.putExtra("aspectY", background.screenHeight);
                intent.putExtra("outputX", background.screenWidth);
                intent.putExtra("outputY", background.screenHeight);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("output", Uri.fromFile(tempImg));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            }
            // Request code 0; onActivityResult does not check it.
            background.startActivityForResult(intent, 0);
        }
        else
        {
            CheckBoxPreference bgOwn = (CheckBoxPreference) background.findPreference("own_background");
            bgOwn.setChecked(false);
            LwpUtils.showMessage(background, background.getString(R.string.warning), background.getString(R.string.nobgchange));
        }
    }

    @Override
    public final void onValueSelected(int val)
    {
        // Updates the engine at once and saves the colour as a decimal string, which OSLWService
        // later parses with Integer.parseInt.
        OSLWEngine.solidBgColor = val;
        Preference preference = findPreference("own_background_color_val");
        SharedPreferences.Editor editor = preference.getEditor();
        editor.putString("own_background_color_val", String.valueOf(OSLWEngine.solidBgColor));
        editor.commit();
    }

    public final void showCropDialog(Context context)
    {
        AlertDialog question = new AlertDialog.Builder(context).create();
        question.setMessage(context.getString(R.string.cropprompt));
        question.setTitle(context.getString(R.string.own_background_img_title));
        question.setIcon(R.drawable.option);
        question.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.cropoff), new CropOffListener(this));
        question.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.cropon), new CropOnListener(this));
        question.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        File tempImg = new File(tempImagePath);
        // The cropped image is kept at OSLWEngine.ownBgImgFile, not at the temp path.
        File curImg = new File(OSLWEngine.ownBgImgFile);
        try
        {
            LwpUtils.log("result="+resultCode+","+RESULT_OK);
            LwpUtils.log("data="+data);
            if (resultCode == RESULT_OK)
            {
                if (cropEnabled)
                {
                    LwpUtils.log("tmp img ("+tempImg.getAbsolutePath()+") exists="+tempImg.exists());
                    // The old image is deleted, the crop is copied over it and the temp file is
                    // removed. If no temp file exists, any earlier image is left in place.
                    if (tempImg.exists())
                    {
                        curImg.delete();
                        LwpUtils.copyFile(tempImg.getAbsolutePath(), curImg.getAbsolutePath());
                        tempImg.delete();
                    }
                    LwpUtils.log("cur img ("+curImg.getAbsolutePath()+") exists="+curImg.exists());
                    // An empty path marks the copy as failed, and the finally block then unchecks
                    // own_background.
                    OSLWEngine.ownWallpaperPath = curImg.exists() ? curImg.getAbsolutePath() : "";
                }
                else
                {
                    if (data != null)
                    {
                        Uri imgUri = data.getData();
                        String path = imgUri.getPath();

                        // A file URI's path can be used as it is. Otherwise, for example a content
                        // URI whose path is not a real file, the MediaStore DATA column gives the
                        // file path.
                        if (path == null || !(new File(path)).exists())
                        {
                            final String[] FILE_PATH_COLUMN = { MediaStore.Images.Media.DATA };
                            final Cursor cursor = this.getContentResolver().query(imgUri, FILE_PATH_COLUMN, null, null, null);
                            try {
                                cursor.moveToFirst();
                                path = cursor.getString(cursor.getColumnIndex(FILE_PATH_COLUMN[0]));
                            } finally {
                                cursor.close();
                            }
                        }

                        LwpUtils.log("filepath="+path);

                        // A path that is missing or points to no file is stored as "", so the
                        // engine never gets a path that does not exist.
                        OSLWEngine.ownWallpaperPath = (path == null || !(new File(path)).exists()) ? "" : path;
                    }
                }
                Preference preference = findPreference("own_background_img");
                SharedPreferences.Editor editor = preference.getEditor();
                // Saved even when empty, so the stored value matches ownWallpaperPath.
                editor.putString("own_background_img", OSLWEngine.ownWallpaperPath);
                editor.commit();

                CheckBoxPreference bgColor = (CheckBoxPreference) findPreference("own_background_color");
                // Unchecking the colour box triggers onSharedPreferenceChanged, which sets
                // solidBgMode to 0 so the image is used.
                bgColor.setChecked(false);
            }
        }
        catch (Exception e) {LwpUtils.log("exp:"+e.toString()); }
        finally
        {
            // Runs for cancelled results too, so with no usable image own_background is unchecked
            // and useOwnWallpaper becomes 0 through the change listener.
            if ("".equals(OSLWEngine.ownWallpaperPath))
            {
                CheckBoxPreference bg = (CheckBoxPreference) findPreference("own_background");
                bg.setChecked(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getString(R.string.setting));
        getPreferenceManager().setSharedPreferencesName("OSLW");
        addPreferencesFromResource(R.xml.settingsbackground);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        Preference bgImg = findPreference("own_background_img");
        bgImg.setOnPreferenceClickListener(new OwnImageClickListener(this));

        Preference bgColor = findPreference("own_background_color_val");
        bgColor.setOnPreferenceClickListener(new ColorClickListener(this));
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
        if (key.equalsIgnoreCase("landscape_mode"))
        {
            try
            {
                String modeText = sharedPreferences.getString(key, String.valueOf(OSLWEngine.orientation));
                OSLWEngine.orientation = Integer.parseInt(modeText);
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("lock_background"))
        {
            try
            {
                OSLWEngine.fixedPosition = sharedPreferences.getBoolean(key, false) ? 1 : 0;
            }catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("own_background"))
        {
            try
            {
                boolean checked = sharedPreferences.getBoolean(key, false);
                OSLWEngine.useOwnWallpaper = checked ? 1 : 0;
                // Checking with no image starts the crop dialog and picker flow. Checking with an
                // image already set unchecks the solid colour.
                if (checked)
                {
                    if ("".equals(OSLWEngine.ownWallpaperPath))
                        showCropDialog(this);
                    else
                    {
                        CheckBoxPreference bgColor = (CheckBoxPreference) findPreference("own_background_color");
                        bgColor.setChecked(false);
                    }
                }
            }
            catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("own_background_color"))
        {
            try
            {
                boolean checked = sharedPreferences.getBoolean(key, false);
                OSLWEngine.solidBgMode = checked ? 1 : 0;
                // Checking the solid colour unchecks own_background, so at most one of the two
                // stays checked.
                if (checked)
                {
                    CheckBoxPreference bgOwn = (CheckBoxPreference) findPreference("own_background");
                    bgOwn.setChecked(false);
                }
            }
            catch (Exception e){}
        }
        else if (key.equalsIgnoreCase("own_background_fitmode"))
        {
            try
            {
                String fitmode = sharedPreferences.getString(key, String.valueOf(OSLWEngine.imageScaleMode));
                OSLWEngine.imageScaleMode = Integer.parseInt(fitmode);
            }catch (Exception e){}
        }
    }
}

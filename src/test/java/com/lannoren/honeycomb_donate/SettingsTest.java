package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent click(PreferenceActivity a, String key) {
		Preference p = a.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		return shadowOf(a).getNextStartedActivity();
	}

	static SharedPreferences prefs(Activity a) {
		return a.getSharedPreferences("OSLW", 0);
	}

	@Test
	public void settingsWithoutServiceLoadInBackgroundAndReachTheEngine() throws Exception {
		OSLWSettings s = Robolectric.setupActivity(OSLWSettings.class);
		// MagnetThread loads, then BackgroundTask binds on the UI thread
		for (int i = 0; i < 250 && s.findPreference("oslwedit").getOnPreferenceClickListener() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		// no lwp loaded: no sounds, no photo layer, no template list
		assertNotNull(s.renderer);
		assertNull(s.findPreference("sound_main"));
		assertNull(s.findPreference("photo_settings"));
		assertNull(s.findPreference("template"));

		assertEquals(OSLWSettingsBackground.class.getName(), click(s, "background_settings").getComponent().getClassName());
		assertEquals(OSLWTabs.class.getName(), click(s, "oslwmgr").getComponent().getClassName());
		assertEquals(OSLWPreview.class.getName(), click(s, "oslwedit").getComponent().getClassName());
		assertEquals(Intent.ACTION_CHOOSER, click(s, "oslwhelp").getAction());
		assertEquals(Intent.ACTION_VIEW, click(s, "oslwtool").getAction());

		prefs(s).edit().putString("fps", "25").putString("step", "5").putString("shortcut_mode", "2").commit();
		assertEquals(25, OSLWEngine.defaultSpacing);
		assertEquals(5, OSLWEngine.gridSpacing);
		assertEquals(2, OSLWEngine.imageAlignMode);
	}

	@Test
	public void soundBoxesKeepTheirOwnShakeModeBits() {
		OSLWSettings s = Robolectric.buildActivity(OSLWSettings.class).create().get();
		OSLWEngine.shakeMode = 1 | 2;
		prefs(s).edit().putBoolean("sound_shake", true).commit();
		assertEquals(7, OSLWEngine.shakeMode);
		prefs(s).edit().putBoolean("sound_touch", false).commit();
		assertEquals(6, OSLWEngine.shakeMode);
		prefs(s).edit().putBoolean("sound_shake", false).commit();
		assertEquals(2, OSLWEngine.shakeMode);
	}

	@Test
	public void backgroundImagePickAndColourChoice() throws Exception {
		OSLWEngine.initPaths(Robolectric.setupActivity(OSLWSettings.class));
		OSLWEngine.ownWallpaperPath = "";
		Environment.getExternalStorageDirectory().mkdirs();
		OSLWSettingsBackground b = Robolectric.setupActivity(OSLWSettingsBackground.class);
		CheckBoxPreference own = (CheckBoxPreference) b.findPreference("own_background");
		CheckBoxPreference color = (CheckBoxPreference) b.findPreference("own_background_color");

		// checking own image asks crop or not; "do not crop" picks an image without crop extras
		own.setChecked(true);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent pick = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertFalse(pick.hasExtra("crop"));

		// a picked file that does not exist unchecks the box
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/none.jpg"))));
		assertFalse(own.isChecked());

		// "crop" asks for the crop extras
		own.setChecked(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("true", shadowOf(b).getNextStartedActivity().getStringExtra("crop"));

		// an existing file is stored, and turns the solid colour off
		color.setChecked(true);
		File img = new File(Environment.getExternalStorageDirectory(), "p.png");
		b.cropEnabled = false;
		img.createNewFile();
		b.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		assertEquals(img.getPath(), prefs(b).getString("own_background_img", null));
		assertFalse(color.isChecked());

		// solid colour and own image uncheck each other
		own.setChecked(true);
		color.setChecked(true);
		assertFalse(own.isChecked());
		assertEquals(0, OSLWEngine.useOwnWallpaper);
		own.setChecked(true);
		assertFalse(color.isChecked());
		assertEquals(0, OSLWEngine.solidBgMode);

		// the colour chooser's choice is stored as a string
		click(b, "own_background_color_val");
		Dialog chooser = ShadowDialog.getLatestDialog();
		ViewGroup grid = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(String.valueOf(0xffff0000), prefs(b).getString("own_background_color_val", null));
		assertEquals(0xffff0000, OSLWEngine.solidBgColor);
		assertFalse(chooser.isShowing());
	}
}

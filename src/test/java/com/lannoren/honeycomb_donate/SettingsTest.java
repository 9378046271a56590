/*
 * Exercises the settings activities under Robolectric by driving preference clicks and dialogs
 * directly and reading started activities and results from the shadows. Preference commits are
 * checked against the OSLWEngine statics they feed. Before each test the static service instance
 * is cleared, and after it the engine statics go back to their defaults, since both outlive a
 * test. Loading and folder scans run on other threads, so tests poll with short sleeps and idles
 * of the main looper.
 */
package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void idle() {
		// Runs all pending main-thread messages, such as dialog clicks and posted results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent click(PreferenceActivity a, String key) {
		Preference p = a.findPreference(key);
		// Calls the click listener directly, so it fails when no listener is set yet; it returns
		// the next activity started, or null.
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		return shadowOf(a).getNextStartedActivity();
	}

	static SharedPreferences prefs(Activity a) {
		// The same preferences file that the engine tests use.
		return a.getSharedPreferences("OSLW", 0);
	}

	/** Other tests leave a created service behind; these screens are tried with none running. */
	static void noService() throws Exception {
		// Clears the private static instance of OSLWService by reflection.
		java.lang.reflect.Field instance = OSLWService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void noRunningService() throws Exception {
		noService();
	}

	@After
	public void engineDefaults() {
		// the engine's statics outlive a test
		OSLWEngine.fps = OSLWEngine.step = 10;
		OSLWEngine.shortcutMode = OSLWEngine.soundMode = 1;
		OSLWEngine.useOwnWallpaper = OSLWEngine.solidBgMode = 0;
		OSLWEngine.solidBgColor = 0xff000000;
		OSLWEngine.ownWallpaperPath = OSLWEngine.photoFolder = "";
		OSLWEngine.photoTransition = "1;2;4;8";
	}

	@Test
	public void settingsWithoutServiceLoadTheLwpInBackgroundAndReachTheEngine() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is mounted and the paths are set before the package is installed.
		OSLWEngine.initPaths(RuntimeEnvironment.getApplication());
		StartWallpaper.install("gadgets");
		OSLWSettings s = Robolectric.setupActivity(OSLWSettings.class);
		// MagnetThread loads, then BackgroundTask binds on the UI thread
		for (int i = 0; i < 250 && s.findPreference("oslwedit").getOnPreferenceClickListener() == null; i++) {
			// Up to 250 waits of 20 ms, about 5 s, each followed by an idle so that the posted
			// bind can run.
			Thread.sleep(20);
			idle();
		}
		// gadgets has a sound and a photo layer, and there is no template list
		assertNotNull(s.findPreference("sound_main"));
		assertNull(s.findPreference("template"));
		assertEquals(OSLWSettingsPhoto.class.getName(), click(s, "photo_settings").getComponent().getClassName());
		assertEquals(OSLWSettingsBackground.class.getName(), click(s, "background_settings").getComponent().getClassName());
		assertEquals(OSLWTabs.class.getName(), click(s, "oslwmgr").getComponent().getClassName());
		// The edit link carries the package key in extra lwp.
		assertEquals("gadgets", click(s, "oslwedit").getStringExtra("lwp"));
		assertEquals(Intent.ACTION_CHOOSER, click(s, "oslwhelp").getAction());
		assertEquals(Intent.ACTION_VIEW, click(s, "oslwtool").getAction());

		// A commit through the activity's preferences reaches the engine statics at once, turning
		// the strings into ints.
		prefs(s).edit().putString("fps", "25").putString("step", "5").putString("shortcut_mode", "2").commit();
		assertEquals(25, OSLWEngine.fps);
		assertEquals(5, OSLWEngine.step);
		assertEquals(2, OSLWEngine.shortcutMode);
	}

	@Test
	public void soundBoxesKeepTheirOwnShakeModeBits() {
		OSLWSettings s = Robolectric.buildActivity(OSLWSettings.class).create().get();
		// Starts with bits 1 and 2: shake on adds 4 (7), touch off clears 1 (6) and shake off
		// clears 4 (2), while bit 2 is never changed.
		OSLWEngine.soundMode = 1 | 2;
		prefs(s).edit().putBoolean("sound_shake", true).commit();
		assertEquals(7, OSLWEngine.soundMode);
		prefs(s).edit().putBoolean("sound_touch", false).commit();
		assertEquals(6, OSLWEngine.soundMode);
		prefs(s).edit().putBoolean("sound_shake", false).commit();
		assertEquals(2, OSLWEngine.soundMode);
	}

	@Test
	public void backgroundImagePickAndColourChoice() throws Exception {
		// Paths come from a settings activity, and the own path is cleared so that no image is
		// stored yet.
		OSLWEngine.initPaths(Robolectric.setupActivity(OSLWSettings.class));
		OSLWEngine.ownWallpaperPath = "";
		// The storage directory must exist for the picked file that is created below.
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
		// With crop off, the result's URI is taken as the file path directly.
		b.cropEnabled = false;
		img.createNewFile();
		b.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		assertEquals(img.getPath(), prefs(b).getString("own_background_img", null));
		assertFalse(color.isChecked());

		// solid colour and own image uncheck each other
		own.setChecked(true);
		color.setChecked(true);
		assertFalse(own.isChecked());
		// Checking the colour box clears the own-image box and the engine's flag, and checking own
		// image does the same to the colour.
		assertEquals(0, OSLWEngine.useOwnWallpaper);
		own.setChecked(true);
		assertFalse(color.isChecked());
		assertEquals(0, OSLWEngine.solidBgMode);

		// the colour chooser's choice is stored as a string
		click(b, "own_background_color_val");
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The chooser's content view holds a grid of rows; the click goes to cell 1 of row 1.
		ViewGroup grid = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
		// The colour is stored as the decimal string of the int, and choosing it closes the
		// dialog.
		assertEquals(String.valueOf(0xffff0000), prefs(b).getString("own_background_color_val", null));
		assertEquals(0xffff0000, OSLWEngine.solidBgColor);
		assertFalse(chooser.isShowing());
	}

	@Test
	public void photoFolderIsScannedChosenAndStored() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File dcim = new File(root, "DCIM"), x = new File(root, "x");
		// Two PNGs in DCIM and one in x give two folders to list.
		for (File f : new File[] {new File(dcim, "a.png"), new File(dcim, "b.png"), new File(x, "c.png")}) {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		OSLWSettingsPhoto p = Robolectric.setupActivity(OSLWSettingsPhoto.class);
		Intent scan = click(p, "photo_folder");
		// Built from the settings screen's intent; the scan dialog stays up while the folders are
		// counted.
		OSLWSelectPhotoFolder f = Robolectric.buildActivity(OSLWSelectPhotoFolder.class, scan).setup().get();
		// Polls for up to about 5 s until the scan dialog closes.
		for (int i = 0; i < 250 && f.scanDialog.isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
		// one row a folder, with its photo count
		assertEquals(2, f.adapter.getCount());
		assertEquals(dcim.getPath(), f.adapter.getItem(0).getName());
		// getId holds the folder's photo count: 2 for DCIM and 1 for x.
		assertEquals(2, f.adapter.getItem(0).getId());
		assertEquals(1, f.adapter.getItem(1).getId());
		View row = f.adapter.getView(0, null, f.getListView());
		assertEquals("2 photos", ((TextView) row.findViewById(R.id.photocount)).getText().toString());
		assertNotNull(f.adapter.getItem(0).getThumbnail());

		f.getListView().performItemClick(null, 0, 0);
		// The folder screen's result is handed back to the photo settings, which store it.
		shadowOf(p).receiveResult(scan, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		assertEquals(dcim.getPath(), prefs(p).getString("photo_folder", null));
		assertEquals(dcim.getPath(), OSLWEngine.photoFolder);
	}

	@Test
	public void transitionsAreStoredSemicolonSeparated() {
		OSLWSettingsPhoto p = Robolectric.setupActivity(OSLWSettingsPhoto.class);
		ListPreferenceMultiSelect t = (ListPreferenceMultiSelect) p.findPreference("photo_transition");
		t.performClick(p.getPreferenceScreen());
		// Lets the dialog's showing be processed before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		AlertDialog d = (AlertDialog) t.getDialog();
		// a change that is cancelled is not shown next time
		d.getListView().performItemClick(null, 2, 2);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		t.performClick(p.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		d = (AlertDialog) t.getDialog();
		// the stored "1;2;4;8" comes up checked; unchecking "2" leaves "1;4;8"
		assertTrue(d.getListView().isItemChecked(1));
		assertFalse(d.getListView().isItemChecked(2));
		d.getListView().performItemClick(null, 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The stored value joins the checked entries with semicolons.
		assertEquals("1;4;8", prefs(p).getString("photo_transition", null));
		assertEquals("1;4;8", OSLWEngine.photoTransition);
	}

	@Test
	public void selectFolderListsFoldersFirstAndStepsInAndUp() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File top = new File(root, "top");
		new File(top, "b").mkdirs();
		new File(top, "C").mkdirs();
		new File(top, "a.txt").createNewFile();
		Intent it = new Intent().putExtra("current", top.getPath());
		OSLWSelectFolder f = Robolectric.buildActivity(OSLWSelectFolder.class, it).setup().get();
		// .. comes first, then the folders b and C, then the file.
		assertEquals("[.., " + top + "/b, " + top + "/C, " + top + "/a.txt]", entries(f));

		// Position 1 steps into b, which is empty, so only .. is left.
		f.getListView().performItemClick(null, 1, 0);
		assertEquals("[..]", entries(f));
		// Two clicks on .. go up to top and then to the storage root.
		f.getListView().performItemClick(null, 0, 0);
		f.getListView().performItemClick(null, 0, 0);
		// no ".." at the storage root
		assertEquals(root.getPath(), f.currentDir.getPath());
		assertFalse(entries(f).contains(".."));

		// Select returns the current folder in extra current.
		f.findViewById(R.id.select).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		assertEquals(root.getPath(), shadowOf(f).getResultIntent().getStringExtra("current"));

		// A fresh screen on the same intent is cancelled, so it returns RESULT_CANCELED and
		// finishes.
		f = Robolectric.buildActivity(OSLWSelectFolder.class, it).setup().get();
		f.findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(f).getResultCode());
		assertTrue(f.isFinishing());
	}

	static String entries(OSLWSelectFolder f) {
		// Collects the adapter's items in order and shows them through the list's toString.
		java.util.List<Object> l = new java.util.ArrayList<Object>();
		for (int i = 0; i < f.getListAdapter().getCount(); i++)
			l.add(f.getListAdapter().getItem(i));
		return l.toString();
	}
}

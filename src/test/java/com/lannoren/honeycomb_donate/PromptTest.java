/*
 * Checks the prompt and watch activities under Robolectric, with WallpaperManager shadowed so that
 * no live wallpaper appears to be set. The activation test clears the service instance first and
 * switches the static OSLWEngine.isUiReady to pick which branch of the prompt runs.
 */
package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PromptTest.NoLiveWallpaper.class)
public class PromptTest {

	/** Robolectric's own WallpaperManager shadow does not load on sdk 35; no live wallpaper is set. */
	@Implements(WallpaperManager.class)
	public static class NoLiveWallpaper {
		@Implementation
		protected static WallpaperManager getInstance(Context context) {
			// Builds a WallpaperManager without running its constructor.
			return Shadow.newInstanceOf(WallpaperManager.class);
		}

		@Implementation
		protected WallpaperInfo getWallpaperInfo() {
			// null means that no live wallpaper is active.
			return null;
		}
	}

	@Test
	public void promptOpensSettings() {
		OSLWPrompt p = Robolectric.setupActivity(OSLWPrompt.class);
		p.findViewById(R.id.settings).performClick();
		assertEquals(OSLWSettings.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activationCheckAsksToSetTheWallpaperOrCloses() throws Exception {
		SettingsTest.noService();
		// With isUiReady false, the prompt asks the user to set the wallpaper; its positive button
		// opens the live wallpaper chooser and the prompt stays open.
		OSLWEngine.isUiReady = false;
		OSLWPrompt p = Robolectric.setupActivity(OSLWPrompt.class);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(p.getString(R.string.setlwp), shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(p).getNextStartedActivity().getAction());
		assertFalse(p.isFinishing());

		// With the UI ready, the prompt closes itself.
		OSLWEngine.isUiReady = true;
		p = Robolectric.setupActivity(OSLWPrompt.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(p.isFinishing());
		// Reset because the static outlives the test.
		OSLWEngine.isUiReady = false;
	}

	@Test
	public void watchClosesOnClick() {
		OSLWWatch w = Robolectric.setupActivity(OSLWWatch.class);
		// A click on the content root is ignored; only a click on its first child closes the
		// watch.
		w.findViewById(android.R.id.content).performClick();
		assertFalse(w.isFinishing());
		((android.view.ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(w.isFinishing());
	}
}

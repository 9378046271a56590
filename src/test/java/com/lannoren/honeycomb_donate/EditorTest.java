/*
 * Robolectric tests for the layer editor (OSLWPreview) on the installed "clockwork" package, with
 * StartWallpaper hosting the wallpaper service. Each test first adds a "Mail" launcher app next to
 * this one. The helpers touch the editor's surface at layer positions, push seek bar values as
 * user changes and pick menu items by id. The tests then check the selected layer, the mod file
 * and the running renderer.
 */
package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	static final String MAIL = "com.example.mail:com.example.mail.Inbox";
	StartWallpaper host = new StartWallpaper();
	OSLWPreview p;

	@Before
	public void setUp() throws Exception {
		host.createService();
		// A fresh copy of the package is installed before every test, so edits saved by one test
		// do not carry into the next.
		StartWallpaper.install("clockwork");
		// one more launcher app besides this one
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.mail";
		ri.activityInfo.name = "com.example.mail.Inbox";
		ri.nonLocalizedLabel = "Mail";
		// The same ACTION_MAIN and CATEGORY_LAUNCHER query is what the shortcut lists use, so
		// "Mail" appears in them.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
			new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}

	void open() {
		p = Robolectric.buildActivity(OSLWPreview.class, new Intent().putExtra("lwp", "clockwork")).setup().get();
	}

	Screenlet layer(int i) {
		return (Screenlet) p.engine.layers.get(i);
	}

	void touch(int action, int x, int y) {
		// Builds a single event at (x, y) with downtime and eventtime 0 and sends it to the
		// surface.
		p.findViewById(R.id.surface).onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(int i) {
		Rect r = layer(i).getBounds();
		// Touching a layer's centre selects it, unless a later layer covers that point.
		touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
	}

	void set(int bar, int progress) {
		// fromUser true, so the editor treats the value as a user change.
		p.onProgressChanged((SeekBar) p.findViewById(bar), progress, true);
	}

	void menu(int id) {
		p.onOptionsItemSelected(new RoboMenuItem(id));
	}

	String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the shortcut dialog for the selected layer once the apps are listed. */
	AlertDialog shortcuts() throws Exception {
		menu(OSLWPreview.SHORTCUT);
		// The app list loads in the background, so this idles until a new dialog replaces the
		// loading one.
		while (ShadowAlertDialog.getLatestAlertDialog() == p.loadingDialog) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectAndMove() {
		open();
		p.findViewById(R.id.alpha).performClick();
		// Without a selected layer, the panel stays hidden and a hint is shown instead.
		assertEquals(p.getString(R.string.help_select_first), alert());
		assertEquals(View.GONE, p.alphaPanel.getVisibility());
		tap(2);
		assertEquals(2, p.engine.getSelectedIndex());
		Rect r = layer(2).getBounds();
		// A move with the layer selected shifts its bounds by the same offset, here (30, -20).
		touch(MotionEvent.ACTION_MOVE, r.centerX() + 30, r.centerY() - 20);
		r.offset(30, -20);
		assertEquals(r, layer(2).getBounds());
	}

	@Test
	public void panelsSetTheSelectedLayer() {
		open();
		tap(1);
		p.findViewById(R.id.alpha).performClick();
		assertEquals(View.VISIBLE, p.alphaPanel.getVisibility());
		assertEquals(p.getString(R.string.help_alpha_title), ((TextView) p.findViewById(R.id.helpTitle)).getText().toString());
		set(R.id.alphaPanel, 100);
		// Here alpha is set to 100. Next, zoom is set to 50, angle to 45, blink to 5, rotate to
		// 13, vertical to 8, horizontal to 14 and tint to 120. The assertions below give the
		// values each of these produces.
		p.findViewById(R.id.zoom).performClick();
		set(R.id.zoomPanel, 50);
		p.findViewById(R.id.angle).performClick();
		set(R.id.angleHelp, 45);
		p.findViewById(R.id.animate).performClick();
		assertEquals(View.VISIBLE, p.animateHelp.getVisibility());
		p.findViewById(R.id.blink).performClick();
		assertEquals(p.getString(R.string.tip_blink), ((TextView) p.findViewById(R.id.helpText)).getText().toString());
		set(R.id.effectPanel, 5);
		p.findViewById(R.id.rotate).performClick();
		set(R.id.effectPanel, 13);
		p.findViewById(R.id.vertical).performClick();
		set(R.id.effectPanel, 8);
		p.findViewById(R.id.horizontal).performClick();
		set(R.id.effectPanel, 14);
		menu(OSLWPreview.TINT);
		set(R.id.tintPanel, 120);
		Screenlet l = layer(1);
		assertEquals(100, l.getAlpha());
		// A zoom of 50 gives a scale of 0.5.
		assertEquals(0.5f, l.getScale(), 0);
		assertEquals(45, l.getStaticRotation());
		assertEquals(5, l.getFadeSpeed());
		// A rotate value of 13 gives rotation speed 3.
		assertEquals(3, l.getRotationSpeed());
		// Vertical 8 gives y speed -2, and horizontal 14 gives x speed 4.
		assertEquals(-2, l.getSpeed().y);
		assertEquals(4, l.getSpeed().x);
		// A tint of 120 becomes hue 120 at full saturation and value, with alpha 128.
		assertEquals(Color.HSVToColor(128, new float[] {120, 1, 1}), l.getTint());
		menu(OSLWPreview.HIDE);
		assertTrue(l.isLocked());
		menu(OSLWPreview.PIN);
		// Pinning sets the touch point and stops vertical motion.
		assertTrue(l.isTouchPointSet());
		assertEquals(0, l.getSpeed().y);
	}

	@Test
	public void shortcutDialog() throws Exception {
		open();
		tap(1);
		layer(1).setLaunchComponent(MAIL);
		AlertDialog d = shortcuts();
		ListView list = d.getListView();
		// Row 0 is "not defined", and the layer's current shortcut is preselected.
		assertEquals(p.getString(R.string.notdefine), list.getAdapter().getItem(0));
		assertEquals("Mail", list.getAdapter().getItem(list.getCheckedItemPosition()));
		list.performItemClick(null, 0, 0);
		// Cancel keeps the old shortcut even though row 0 was picked.
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MAIL, layer(1).getLaunchComponent());
		press(shortcuts(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(MAIL, layer(1).getLaunchComponent());
		d = shortcuts();
		d.getListView().performItemClick(null, 0, 0);
		press(d, DialogInterface.BUTTON_POSITIVE);
		// OK on row 0 clears the shortcut to "".
		assertEquals("", layer(1).getLaunchComponent());
	}

	@Test
	public void saveShowsInTheRunningWallpaper() throws Exception {
		host.startEngine(480, 800);
		// The renderer starts asynchronously, so the host is run until it is running.
		while (!host.service.renderer.isRunning())
			host.run(100);
		open();
		tap(1);
		set(R.id.alphaPanel, 77);
		menu(OSLWPreview.SAVE);
		assertTrue(p.isFinishing());
		// Saving writes the alpha of layer 1 to the mod file under "sl.1.alpha" and closes the
		// editor.
		assertEquals("77", LwpUtils.loadProperties(OSLWEngine.modDir + "/clockwork").getProperty("sl.1.alpha"));
		// Showing the wallpaper again reloads the renderer, which picks up the saved value.
		host.engine.onVisibilityChanged(true);
		while (!host.service.renderer.isRunning())
			host.run(100);
		assertEquals(77, ((Screenlet) host.service.renderer.layers.get(1)).getAlpha());
	}

	@Test
	public void selectActivitySetsTheFailedShortcut() throws Exception {
		host.startEngine(480, 800);
		while (!host.service.renderer.isRunning())
			host.run(100);
		OSLWSelectActivity a = Robolectric.buildActivity(OSLWSelectActivity.class, new Intent().putExtra("z", 1)).setup().get();
		ListView list = a.getListView();
		int mail = 0;
		// Scans for the "Mail" row, because its position depends on the other launcher apps.
		while (!"Mail".equals(list.getAdapter().getItem(mail)))
			mail++;
		shadowOf(list).performItemClick(mail);
		assertEquals(MAIL, ((Screenlet) host.service.renderer.layers.get(1)).getLaunchComponent());
		// The choice for z 1 reaches both the running layer and the mod file's "sl.1.sc".
		assertEquals(MAIL, LwpUtils.loadProperties(OSLWEngine.modDir + "/clockwork").getProperty("sl.1.sc"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickOrderPinnedSpeedsAndShortcutSplit() throws Exception {
		open();
		// the background is never picked
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		// The point (2, 2) lies only on the background, so nothing is selected.
		assertEquals(-1, p.engine.getSelectedIndex());
		// a later layer over an earlier one is picked first; a miss keeps the selection
		tap(2);
		Rect one = layer(1).getBounds(), two = layer(2).getBounds();
		// Moves layer 2 by the difference between the two layers' top-left corners, so it now lies
		// over layer 1.
		touch(MotionEvent.ACTION_MOVE, two.centerX() + one.left - two.left, two.centerY() + one.top - two.top);
		tap(3);
		touch(MotionEvent.ACTION_DOWN, one.left + 5, one.top + 5);
		// The overlap point picks layer 2, the later one, and a miss afterwards leaves it
		// selected.
		assertEquals(2, p.engine.getSelectedIndex());
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		assertEquals(2, p.engine.getSelectedIndex());
		// a pinned layer ignores speed edits
		menu(OSLWPreview.PIN);
		p.findViewById(R.id.animate).performClick();
		p.findViewById(R.id.horizontal).performClick();
		set(R.id.effectPanel, 20);
		p.findViewById(R.id.vertical).performClick();
		set(R.id.effectPanel, 20);
		// Both speeds stay 0 while the layer is pinned.
		assertEquals(0, p.engine.getSelectedX());
		assertEquals(0, p.engine.getSelectedY());
		// a shortcut that is not "package:activity" preselects "not defined"
		layer(2).setLaunchComponent(MAIL + ":x");
		// An extra ":x" breaks the "package:activity" form, so row 0 is checked.
		assertEquals(0, shortcuts().getListView().getCheckedItemPosition());
	}
}

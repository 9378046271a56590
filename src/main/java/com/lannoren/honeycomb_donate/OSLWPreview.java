/*
 * Edits one installed live wallpaper: onCreate loads it into an engine in editing mode, the
 * surface view draws that engine and sends touches to it, and the seek bars and options menu read
 * and write the values of whichever layer the engine has selected. All the panels share one
 * listener, onProgressChanged, which tells them apart by identity and, for the effect panel, by
 * selectedEffect. syncViews must run after any change of selection or effect so the bars show the
 * current layer. Saving stops the running wallpaper service's engine and closes the editor, and
 * the shortcut item lists launcher activities on a worker thread.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * Editor of one installed lwp (extra "lwp"). The lwp is loaded into an OSLWEngine in edit mode
 * and drawn on OSLWPreviewSurface; a touch selects a layer and dragging moves it. The panels set
 * the selected layer's values, Save writes them to modDir/<key>.
 */
public class OSLWPreview extends Activity implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnCancelListener, Runnable {
	/**
	 * Owned by this activity: built in onCreate and closed in onDestroy, and read directly by the
	 * preview surface to draw and to pick layers.
	 */
	OSLWEngine engine;

	/**
	 * All but animateHelp are seek bars wired to onProgressChanged through bind, which is why
	 * syncViews can cast them back to SeekBar.
	 */
	View alphaPanel, zoomPanel, angleHelp, animateHelp, effectPanel, tintPanel;
	/**
	 * Effect buttons; selectedEffect holds one of them or null, and its identity decides what the
	 * effect panel's value means.
	 */
	View blinkEffect, rotateEffect, verticalEffect, horizontalEffect;
	private View selectedEffect;
	private View helpView;
	int panelHeight, helpHeight;
	// animation runs while the animate panel is open
	boolean animateState = true;

	ProgressDialog loadingDialog;
	/**
	 * Set by onCancel when the user cancels the loading dialog; run does not read it and still
	 * posts ShortcutDialogRunnable.
	 */
	boolean shortcutLoadCancelled;
	/**
	 * Filled by run on the worker thread with the launcher activities before
	 * ShortcutDialogRunnable is posted to the UI thread.
	 */
	List shortcutActivities;
	int shortcutChoice;

	/**
	 * Options menu item ids; SAVE is handled before the selection check, and the others need a
	 * selected layer.
	 */
	static final int PIN = 1, HIDE = 2, TINT = 3, SHORTCUT = 4, SAVE = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oslwpreview);
		// Paths and the static device size are set before the engine is created and the lwp is
		// loaded.
		OSLWEngine.initPaths(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		OSLWEngine.deviceWidth = dm.widthPixels;
		OSLWEngine.deviceHeight = dm.heightPixels;
		engine = new OSLWEngine(this);
		engine.enableEditing();
		((OSLWPreviewSurface) findViewById(R.id.surface)).preview = this;

		// bind registers this activity as each bar's change listener; animateHelp and the help
		// view are plain views and get no listener.
		alphaPanel = bind(R.id.alphaPanel);
		zoomPanel = bind(R.id.zoomPanel);
		angleHelp = bind(R.id.angleHelp);
		effectPanel = bind(R.id.effectPanel);
		tintPanel = bind(R.id.tintPanel);
		animateHelp = findViewById(R.id.animateHelp);
		helpView = findViewById(R.id.help);
		(blinkEffect = findViewById(R.id.blink)).setOnClickListener(new BlinkTipClickListener(this));
		(rotateEffect = findViewById(R.id.rotate)).setOnClickListener(new RotateTipClickListener(this));
		(verticalEffect = findViewById(R.id.vertical)).setOnClickListener(new VerticalTipClickListener(this));
		(horizontalEffect = findViewById(R.id.horizontal)).setOnClickListener(new HorizontalTipClickListener(this));
		findViewById(R.id.alpha).setOnClickListener(new AlphaHelpClickListener(this));
		findViewById(R.id.zoom).setOnClickListener(new ZoomHelpClickListener(this));
		findViewById(R.id.angle).setOnClickListener(new PreviewAngleHelpListener(this));
		findViewById(R.id.animate).setOnClickListener(new PreviewAnimateHelpListener(this));

		// load2 returns 0 on success; any other code is turned into text by getErrorText and
		// shown, but the editor stays open.
		int err = engine.load2(getIntent().getStringExtra("lwp"));
		if (err != 0) {
			LwpUtils.showAlert(this, getString(R.string.warning), R.drawable.warning, engine.getErrorText(err));
		}
		// The editor starts with every panel and the help hidden, no effect selected, handles off
		// and animation stopped.
		hidePanels();
		hideHelp();
	}

	/**
	 * Every bar passed here shares onProgressChanged as its listener; the id must name a SeekBar
	 * or the cast fails.
	 */
	private View bind(int id) {
		SeekBar bar = (SeekBar) findViewById(id);
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		engine.close2();
	}

	/**
	 * Hides only the panels; the help view and the effect selection are left to hideHelp.
	 */
	final void hidePanels() {
		alphaPanel.setVisibility(View.GONE);
		zoomPanel.setVisibility(View.GONE);
		angleHelp.setVisibility(View.GONE);
		animateHelp.setVisibility(View.GONE);
		effectPanel.setVisibility(View.GONE);
		tintPanel.setVisibility(View.GONE);
	}

	/**
	 * Hides the help text and stops the animation preview; without handles the moving layers are
	 * marked.
	 */
	final void hideHelp() {
		helpView.setVisibility(View.GONE);
		selectEffect(null);
		engine.setHandlesVisible(false);
		startAnimation(false);
	}

	/**
	 * Fills the help title, text and icon from resource ids, then calls syncViews so any panel
	 * shown with the help starts at the selected layer's values.
	 */
	final void showHelp(int title, int text, int icon) {
		((TextView) findViewById(R.id.helpTitle)).setText(title);
		((TextView) findViewById(R.id.helpText)).setText(text);
		((ImageView) findViewById(R.id.helpIcon)).setImageResource(icon);
		helpView.setVisibility(View.VISIBLE);
		syncViews();
	}

	// shows an effect tip in the help text
	static void showTip(OSLWPreview preview, int tip) {
		((TextView) preview.findViewById(R.id.helpText)).setText(tip);
	}

	final void startAnimation(boolean animate) {
		engine.setAnimating(animate);
	}

	/**
	 * Marks the effect the effect panel edits, or none for null.
	 */
	final void selectEffect(View effect) {
		// The previous effect button is unmarked first, so at most one stays selected.
		if (selectedEffect != null)
			selectedEffect.setSelected(false);
		selectedEffect = effect;
		effectPanel.setVisibility(effect == null ? View.GONE : View.VISIBLE);
		if (effect != null) {
			effect.setSelected(true);
			// The effect panel is synced only when an effect is chosen, since its value depends on
			// which effect it is.
			syncViews();
		}
	}

	/**
	 * Puts the selected layer's values on the panels.
	 */
	final void syncViews() {
		((SeekBar) alphaPanel).setProgress(engine.getSelectedOpacity());
		((SeekBar) zoomPanel).setProgress((int) (engine.getSelectedScale() * 100));
		((SeekBar) angleHelp).setProgress(engine.getSelectedStaticRotation());
		// A transparent tint means none and maps to 0; any other tint maps to its hue, at least 1,
		// so a hue of 0 still reads as tinted. Example: hue 240 gives progress 240.
		int tint = engine.getSelectedTint();
		float[] hsv = new float[3];
		Color.colorToHSV(tint, hsv);
		((SeekBar) tintPanel).setProgress(tint == Color.TRANSPARENT ? 0 : Math.max(1, (int) hsv[0]));
		// blink is a fade speed 0..20, the others are speeds -10..10
		int v = engine.getSelectedFadeSpeed() - 10;
		// Example: rotation speed -3 gives progress 7, and fade speed 15 gives v 5 and progress
		// 15.
		if (selectedEffect == rotateEffect)
			v = engine.getSelectedRotationSpeed();
		else if (selectedEffect == verticalEffect)
			v = engine.getSelectedY();
		else if (selectedEffect == horizontalEffect)
			v = engine.getSelectedX();
		((SeekBar) effectPanel).setProgress(v + 10);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only user drags are applied, so the setProgress calls in syncViews do not write the
		// values straight back to the engine.
		if (!fromUser)
			return;
		// Zoom progress below 10 is clamped, so 5 gives scale 0.10 and 150 gives 1.5. Tint 0
		// clears the tint; any other value is that hue at full saturation and value with alpha
		// 128. Any other bar is the effect panel, read through selectedEffect, and its speeds are
		// offset by 10, so progress 7 sets -3.
		if (bar == alphaPanel)
			engine.setSelectedAlpha(progress);
		else if (bar == zoomPanel)
			engine.setSelectedScale(Math.max(progress, 10) / 100f);
		else if (bar == angleHelp)
			engine.setSelectedStaticRotation(progress);
		else if (bar == tintPanel)
			engine.setSelectedTint(progress == 0 ? Color.TRANSPARENT : Color.HSVToColor(128, new float[] {progress, 1f, 1f}));
		else if (selectedEffect == blinkEffect)
			engine.setSelectedFadeSpeed(progress);
		else if (selectedEffect == rotateEffect)
			engine.setSelectedRotationSpeed(progress - 10);
		else if (selectedEffect == verticalEffect)
			engine.setSelectedSpeedY(progress - 10);
		else if (selectedEffect == horizontalEffect)
			engine.setSelectedSpeedX(progress - 10);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Pin and hide are checkable; onPrepareOptionsMenu sets their checks from the selected
		// layer each time the menu opens.
		menu.add(0, PIN, 0, R.string.edit_pin).setCheckable(true);
		menu.add(0, HIDE, 0, R.string.edit_hide).setCheckable(true);
		menu.add(0, TINT, 0, R.string.edit_tint);
		menu.add(0, SHORTCUT, 0, R.string.assignshortcut).setIcon(R.drawable.shortcut);
		menu.add(0, SAVE, 0, R.string.edit_save);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(PIN).setChecked(engine.isSelectedPinned());
		// The hide item shows and toggles the engine's locked flag.
		menu.findItem(HIDE).setChecked(engine.isSelectedLocked());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Saving does not need a selection, so it is tested before the selection check.
		if (item.getItemId() == SAVE) {
			if (engine.saveSettings()) {
				// the wallpaper is closed, and reloads with the edits when it is shown again
				OSLWService service = OSLWService.getInstance();
				// With no service instance, only the editor closes.
				if (service != null)
					service.stopEngine();
				finish();
			} else {
				LwpUtils.showAlert(this, getString(R.string.warning), R.drawable.warning, getString(R.string.savefail));
			}
		} else if (engine.getSelectedIndex() < 0) {
			// A negative index means no layer is selected, so pin, hide, tint and shortcut are
			// refused with a hint.
			LwpUtils.showAlert(this, getString(R.string.warning), R.drawable.warning, getString(R.string.help_select_first));
		} else if (item.getItemId() == PIN) {
			engine.setSelectedPinned(!engine.isSelectedPinned());
		} else if (item.getItemId() == HIDE) {
			engine.setSelectedLocked(!engine.isSelectedLocked());
		} else if (item.getItemId() == TINT) {
			// Tint opens on its own: the other panels and the help are closed, and syncViews puts
			// the current hue on the bar.
			hidePanels();
			hideHelp();
			tintPanel.setVisibility(View.VISIBLE);
			syncViews();
		} else {
			// the launcher activities are listed on a thread, then ShortcutDialogRunnable shows them
			shortcutLoadCancelled = false;
			// Indeterminate and cancelable; this activity is the cancel listener, so cancelling
			// sets shortcutLoadCancelled.
			loadingDialog = ProgressDialog.show(this, null, getString(R.string.edit_loadapps), true, true, this);
			new Thread(this).start();
		}
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		shortcutLoadCancelled = true;
	}

	@Override
	public void run() {
		// Runs on the worker thread: it queries every activity that handles ACTION_MAIN in the
		// launcher category, then hands the list to the UI thread.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutActivities = getPackageManager().queryIntentActivities(i, 0);
		runOnUiThread(new ShortcutDialogRunnable(this));
	}
}

/*
 * Lists every app that has a launcher entry and, on a tap, makes that app the shortcut of the
 * layer named by the "z" extra. The package manager's ResolveInfo list is kept, and the labels
 * array is built in the same order, so a row position maps straight back to its app. The choice
 * reaches the wallpaper only while its renderer is running, but the screen closes either way.
 */
package com.lannoren.honeycomb_donate;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Opened when a layer's shortcut fails to launch (extra "z": the layer index). Lists the launcher
 * apps; the choice becomes that layer's shortcut in the running wallpaper and its saved settings.
 */
public class OSLWSelectActivity extends ListActivity {
	private List apps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.assignshortcut);
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = getPackageManager().queryIntentActivities(i, 0);
		String[] names = new String[apps.size()];
		for (int n = 0; n < names.length; n++) {
			names[n] = ((ResolveInfo) apps.get(n)).loadLabel(getPackageManager()).toString();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ResolveInfo ri = (ResolveInfo) apps.get(position);
		OSLWService service = OSLWService.getInstance();
		if (service != null && service.getRenderer().isRunning()) {
			// The shortcut is stored as "package:activity". A missing "z" extra gives layer -1.
			service.getRenderer().setLayerText(ri.activityInfo.packageName + ":" + ri.activityInfo.name, getIntent().getIntExtra("z", -1));
			// Saving right after the change also writes the new shortcut into the wallpaper's
			// stored settings, not only the running renderer.
			service.getRenderer().saveSettings();
		}
		finish();
	}
}

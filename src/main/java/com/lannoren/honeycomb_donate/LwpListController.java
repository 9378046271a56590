/*
 * items and checkEmpty are written on the fetching thread and read by ListUpdateTask after
 * runOnUiThread.
 */
package com.lannoren.honeycomb_donate;

import java.util.Properties;
import java.util.Vector;

/**
 * Fetches one page of a public store list on its own thread, then posts ListUpdateTask to put the
 * items into the adapter. A failed fetch leaves items null and sets checkEmpty, so the update
 * offers the reload dialog.
 */
final class LwpListController implements Runnable {
	OSLWPubStore activity;
	WallpaperAdapter adapter;
	Vector items;
	boolean checkEmpty;
	private String url;

	LwpListController(OSLWPubStore activity, WallpaperAdapter adapter, String url) {
		this.activity = activity;
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			Properties list = LwpUtils.sendRequest(url);
			if (list != null) {
				// A missing count gives an empty page, which still counts as a success.
				int count = Integer.parseInt(list.getProperty("count", "0"));
				Vector loaded = new Vector();
				for (int i = 0; i < count; i++) {
					loaded.add(new LwpItem(list, i));
				}
				// The total tells whether the shown list has more pages.
				if (adapter == activity.getCurrentAdapter())
					activity.listTotal = Integer.parseInt(list.getProperty("total", "0"));
				// Assigned only after the whole page has parsed, so a failure midway leaves items
				// null.
				items = loaded;
			}
		} catch (Exception e) {
			// discard this error, items stays null
		}
		// Computed after the try, so a null answer and an exception both lead to the same true
		// value.
		checkEmpty = items == null;
		activity.runOnUiThread(new ListUpdateTask(this));
	}
}

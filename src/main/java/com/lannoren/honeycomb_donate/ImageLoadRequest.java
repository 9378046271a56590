/*
 * The loader sets bitmap before posting this request. In run, url and position are matched against
 * the adapter's current items.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Bitmap;

/**
 * A pending preview load of one row. Once the loader has the bitmap, it runs this on the UI thread,
 * which hands the bitmap to the item still at that position.
 */
final class ImageLoadRequest implements Runnable {
	private WallpaperAdapter adapter;
	String url;
	int position;
	Bitmap bitmap;

	ImageLoadRequest(WallpaperAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// The list may have been reset or paged meanwhile: only the item this preview was asked for
		// takes it.
		if (position < adapter.getCount()) {
			LwpItem item = (LwpItem) adapter.getItem(position);
			// A different preview URL at that position means the row now holds another item, and
			// the bitmap is dropped.
			if (url.equals(item.getPreviewUrl())) {
				item.setPreview(bitmap);
				adapter.notifyDataSetChanged();
			}
		}
	}
}

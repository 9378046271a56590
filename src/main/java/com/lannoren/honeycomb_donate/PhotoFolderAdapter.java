/*
 * Adapts Thumbnail items to rows of the photofolder layout for the photo folder picker. The
 * adapter starts empty, and its owner adds the items.
 */
package com.lannoren.honeycomb_donate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row per photo folder: the thumbnail of its newest photo, its path and its photo count.
 */
final class PhotoFolderAdapter extends ArrayAdapter<Thumbnail> {

	PhotoFolderAdapter(OSLWSelectPhotoFolder folder) {
		super(folder, R.layout.photofolder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. All three views are refilled below, so nothing from
		// the row's previous item is left over.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.photofolder, parent, false);
		Thumbnail tn = getItem(position);
		((ImageView) view.findViewById(R.id.photothumb)).setImageBitmap(tn.getThumbnail());
		((TextView) view.findViewById(R.id.photoname)).setText(tn.getName());
		((TextView) view.findViewById(R.id.photocount)).setText(getContext().getString(R.string.photos, tn.getId()));
		return view;
	}
}

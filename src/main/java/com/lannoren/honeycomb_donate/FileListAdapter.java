/*
 * Array adapter bound to the folder activity, using the platform's single-line item layout and
 * starting with an empty list.
 */
package com.lannoren.honeycomb_donate;

import android.widget.ArrayAdapter;

/**
 * One line of text for each entry of OSLWSelectFolder, in the order they are added.
 */
final class FileListAdapter extends ArrayAdapter<String> {
	FileListAdapter(OSLWSelectFolder folder) {
		super(folder, android.R.layout.simple_list_item_1);
	}
}

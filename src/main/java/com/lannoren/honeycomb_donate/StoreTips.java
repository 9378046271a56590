/*
 * Builds the store's status line from the username, the name of the list type and the category.
 */
package com.lannoren.honeycomb_donate;

import android.widget.TextView;

/**
 * The line under the store's buttons: the account and the list shown.
 */
final class StoreTips {
	private OSLWPubStore store;
	private TextView view;

	StoreTips(OSLWPubStore store, TextView view) {
		this.store = store;
		this.view = view;
	}

	final void refresh() {
		// A listType past the end of typeNames shows an empty name. An empty category drops its "
		// - " part, leaving "user - list".
		String list = store.listType < store.typeNames.length ? store.typeNames[store.listType] : "";
		view.setText(store.username + " - " + list
				+ (store.listCategory.length() > 0 ? " - " + store.listCategory : ""));
	}
}

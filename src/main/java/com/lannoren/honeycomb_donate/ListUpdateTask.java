package com.lannoren.honeycomb_donate;

import android.view.View;

/**
 * Pushes loaded items into the list.
 */
final class ListUpdateTask implements Runnable {
	/**
	* Owner
	*/
	private LwpListController owner;

	/**
	* Creates a new obj.
	* @param own owner
	*/
	ListUpdateTask(LwpListController own) {
		this.owner = own;
	}

	/**
	* Updates the list.
	*/
	@Override
	public void run() {

		// update the adapter with new items
		if (owner.items != null && owner.items.size() > 0) {
			owner.adapter.notifyDataSetChanged();
			for (int x = 0; x < owner.items.size(); x++) {
				owner.adapter.add(((LwpItem)owner.items.get(x)));
			}
		}

		// show dialog 1 if requested
		if (owner.checkEmpty && !owner.activity.isActive()) {
			// Dialog 1 opens only while the activity is not active.
			owner.activity.showDialog(1);
		}

		// refresh
		owner.adapter.notifyDataSetChanged();
		// check what adapter is displaying
		if (owner.activity.getCurrentAdapter() == owner.adapter) {

			// set correct interface
			owner.activity.updateInterface();

			// manage the text box if empty
			if (owner.adapter.getCount() == 0) {
				// An empty list is hidden so the empty text takes its place; this runs only when
				// this adapter is the one shown.
				owner.activity.getListView().setVisibility(View.GONE);
				owner.activity.showEmptyText();
			} else {
				owner.activity.getListView().setVisibility(View.VISIBLE);
			}
		}
		// The loading flag clears last, after every interface update.
		owner.adapter.setEnabled(false);
	}
}

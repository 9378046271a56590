package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Handle OK click on the store limit dialog.
 */
final class ShowStoreLimitDialogListener implements DialogInterface.OnClickListener {

	/**
	* Reference to add button click listener.
	 */
	private AddToStoreListener owner;

	/**
	* Creates a new click listener.
	* @param o add button click listener
	*/
	ShowStoreLimitDialogListener(AddToStoreListener o) {
		this.owner = o;
	}

	/**
	* Shows dialog 2 of the detail activity.
	* @param dialog clicked dialog
	* @param which clicked button
	*/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog 2 is the same dialog RatingChangeListener shows when no license key is found.
		owner.detail.showDialog(2);
	}
}

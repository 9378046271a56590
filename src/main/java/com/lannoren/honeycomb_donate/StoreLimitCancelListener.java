package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Handle Cancel click on the store limit dialog.
 */
final class StoreLimitCancelListener implements DialogInterface.OnClickListener {

	/**
	* Reference to add button click listener.
	 */
	private AddToStoreListener owner;

	/**
	* Creates a new click listener.
	* @param listener add button click listener
	*/
	StoreLimitCancelListener(AddToStoreListener listener) {
		// Cancel leaves the lwp out of the store, and the dialog closes itself without further
		// action.
		this.owner = listener;
	}

	/**
	* Does nothing.
	* @param dialog clicked dialog
	* @param which clicked button
	*/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing for now...
	}
}

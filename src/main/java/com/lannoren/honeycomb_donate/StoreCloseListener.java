package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Click listener for a store dialog button that does nothing.
 */
final class StoreCloseListener implements DialogInterface.OnClickListener {

	/**
	* Store reference.
	*/
	private OSLWMyStore store;

	/**
	* Creates a new listener.
	* @param oslwMyStore store
	*/
	StoreCloseListener(OSLWMyStore oslwMyStore) {
		// The store reference is held, but a click only lets the dialog close itself, with no
		// change to store state.
		this.store = oslwMyStore;
	}

	/**
	* Does nothing; the dialog closes by itself.
	* @param dialog clicked dialog
	* @param which clicked button
	*/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do.
	}
}

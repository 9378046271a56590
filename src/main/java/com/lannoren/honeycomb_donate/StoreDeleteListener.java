/*
 * Deletes the lwp chosen in My Store once the confirmation dialog is accepted. It removes the
 * lwp's files from the lwp and mod folders, then its entry in the list file, then reloads the
 * store's adapter.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

import java.io.File;

/**
 * Handles delete clicks on the store contents.
 */
final class StoreDeleteListener implements DialogInterface.OnClickListener {

	/**
	* Store.
	*/
	private OSLWMyStore store;

	/**
	* Creates a new delete clicks listener.
	* @param oslwMyStore store
	*/
	StoreDeleteListener(OSLWMyStore oslwMyStore) {
		this.store = oslwMyStore;
	}

	/**
	* Deletes the selected lwp.
	* @param dialog clicked dialog
	* @param which clicked button
	*/
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Removes the lwp file, its ".p" companion and the mod file of the same name; a missing
		// file makes delete return false without throwing.
		new File(OSLWEngine.lwpDir + "/" + store.selectedLwp).delete();
		new File(OSLWEngine.lwpDir + "/" + store.selectedLwp + ".p").delete();
		new File(OSLWEngine.modDir + "/" + store.selectedLwp).delete();
		// The list entry is removed before the reload, so loadWallpapers no longer counts this
		// key.
		LwpUtils.removeFromList(OSLWEngine.listFile, store.selectedLwp);
		// Once the last lwp is gone, the empty message replaces the list.
		if (store.adapter.loadWallpapers() == 0) {
			OSLWMyStore.showContinueAlert(store, store.getString(R.string.nolwp));
		}
	}
}

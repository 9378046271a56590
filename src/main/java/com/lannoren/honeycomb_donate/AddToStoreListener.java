package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.view.View;

/**
 * Handles clicks to the "Add to store" button.
 */
final class AddToStoreListener implements View.OnClickListener {

	/**
	* Reference to owner.
	 */
	final OSLWDetail detail;

	/**
	* Creates a new add to button click listener.
	 * @param d detail view.
	*/
	AddToStoreListener(final OSLWDetail d) {
		this.detail = d;
	}

	/**
	* Add the lwp to the local store.
	* @param v clicked view
	 */
	@Override
	public void onClick(View v) {
		// A license key raises the store limit from 10 to 20.
		String keeper = LwpUtils.getLicenseKey(detail);
		boolean validKey = (keeper != null);
		int maxSize = validKey ? 20 : 10;
		int storeCount = LwpUtils.getStoreCount();
		// At or over the limit nothing is added: without a key, OK opens dialog 2; with a key,
		// only a warning shows.
		if (storeCount >= maxSize) {
			if (!validKey) {
				(new AlertDialog.Builder(detail).setIcon(R.drawable.warning).setTitle(R.string.warning).setMessage(R.string.hitstoremax2)
						.setPositiveButton(android.R.string.ok, new ShowStoreLimitDialogListener(this)).setNegativeButton(android.R.string.cancel, new StoreLimitCancelListener(this))
						.create()).show();
			} else {
				LwpUtils.showAlert(detail, detail.getString(R.string.warning), R.drawable.warning, detail.getString(R.string.hitstoremax));
			}
		} else {
			detail.addToStore();
		}
	}
}

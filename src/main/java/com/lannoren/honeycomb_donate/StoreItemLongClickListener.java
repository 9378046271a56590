/*
 * Long-press handler that records the pressed item's key and title on the store screen, then opens
 * the list's context menu. Returning true marks the long press as consumed.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;
import android.widget.AdapterView;

final class StoreItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	private OSLWMyStore store;
	
	StoreItemLongClickListener(OSLWMyStore store) {
		this.store = store;
	}	
	

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		store.selectedLwp = ((LwpItem) store.adapter.getItem(position)).getKey();
		store.selectedTitle = ((LwpItem) store.adapter.getItem(position)).getTitle();
		store.getListView().showContextMenu();
		return true;
	}
	
}

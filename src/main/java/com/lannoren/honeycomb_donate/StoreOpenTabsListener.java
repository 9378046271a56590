/*
 * Dialog button handler that switches the shared tabs screen to the tab at index 1, the second
 * tab.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class StoreOpenTabsListener implements DialogInterface.OnClickListener {
	
	private OSLWMyStore store;
	
	StoreOpenTabsListener(OSLWMyStore store) {
		this.store = store;
	}		
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OSLWTabs.getInstance().selectTab(1);	
	}
	
}

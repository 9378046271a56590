/*
 * Dialog button handler that runs the store's saveAs step and then empties the save-as text box,
 * so the box starts blank next time.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.widget.EditText;

final class StoreClearSaveListener implements DialogInterface.OnClickListener {
	
	private OSLWMyStore store;
	
	StoreClearSaveListener(OSLWMyStore store) {
		this.store = store;
	}
		

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OSLWMyStore.saveAs(store);
		EditText save = (EditText) store.saveView.findViewById(R.id.saveastext);
		save.setText("");
	}
	
}

/*
 * Dialog button handler that only empties the save-as text box in the store's save view, without
 * saving anything.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.widget.EditText;

final class StoreClearTextListener implements DialogInterface.OnClickListener {
	
	private OSLWMyStore store;
	
	StoreClearTextListener(OSLWMyStore store) {
		this.store = store;
	}
		

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditText save = (EditText) store.saveView.findViewById(R.id.saveastext);
		save.setText("");
	}
	
}

/*
 * Dialog click listener that first performs a click on the store's account button, then starts the
 * OSLWRegister activity with an explicit intent.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.content.Intent;

final class StoreRegisterDialogListener
  implements DialogInterface.OnClickListener
{

    private OSLWPubStore store;

    StoreRegisterDialogListener(OSLWPubStore store)
    {
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // performClick runs the button's own click listener synchronously before the register
        // activity is started.
        store.accountButton.performClick();
        Intent intent = new Intent(store, OSLWRegister.class);
        store.startActivity(intent);
    }
}

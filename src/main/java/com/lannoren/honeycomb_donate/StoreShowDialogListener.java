/*
 * Click listener for both dialog buttons and views. Either kind of click asks the store to show
 * its managed dialog with id 3.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.view.View;

final class StoreShowDialogListener
  implements DialogInterface.OnClickListener, View.OnClickListener
{

    private OSLWPubStore store;

    StoreShowDialogListener(OSLWPubStore store)
    {
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Uses the same id as the view handler, so a dialog button and the account button open the
        // same dialog.
        store.showDialog(3);
    }

    /**
     * The account button opens the login dialog too.
     */
    @Override
    public final void onClick(View v)
    {
        store.showDialog(3);
    }
}

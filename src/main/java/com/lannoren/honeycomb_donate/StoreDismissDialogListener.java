/*
 * Dialog click listener whose onClick takes no action. It keeps the OSLWPubStore passed at
 * construction.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class StoreDismissDialogListener
  implements DialogInterface.OnClickListener
{

    private OSLWPubStore store;

    StoreDismissDialogListener(OSLWPubStore store)
    {
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}

/*
 * Dialog click listener with an empty onClick. The store reference it receives is only stored.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class StoreNoopDialogListener
  implements DialogInterface.OnClickListener
{

    private OSLWPubStore store;

    StoreNoopDialogListener(OSLWPubStore store)
    {
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}

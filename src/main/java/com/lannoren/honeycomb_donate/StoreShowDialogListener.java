package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class StoreShowDialogListener
  implements DialogInterface.OnClickListener
{

    private OSLWPubStore store;

    StoreShowDialogListener(OSLWPubStore oslwpubstore)
    {
        store = oslwpubstore;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Replaces this dialog's action with the store's managed dialog id 3.
        store.showDialog(3);
    }
}

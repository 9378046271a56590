package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

/**
 * Empty click handler, so the button only closes the dialog.
 */
final class StoreDismissDialogListener
  implements DialogInterface.OnClickListener
{

    private OSLWPubStore store;

    StoreDismissDialogListener(OSLWPubStore oslwpubstore)
    {
        store = oslwpubstore;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}

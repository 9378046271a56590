/*
 * Dialog button handler that fetches the store's current list type and page again, into the
 * adapter the store reports as current.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
    private OSLWPubStore store;

    RetryClickListener(OSLWPubStore store)
    {
        this.store = store;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        store.fetchData(store.listType, store.listPage, store.getCurrentAdapter());
    }

}

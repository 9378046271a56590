/*
 * Dialog click listener that clears the store's image queue and finishes the store only when
 * launchParam is non-empty. It then switches the tabs activity, if one exists, to its first tab.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class StoreExitDialogListener
  implements DialogInterface.OnClickListener
{

    private OSLWPubStore store;
    StoreExitDialogListener(OSLWPubStore store)
    {
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        store.clearImageQueue();
        if(store.launchParam != null && store.launchParam.length() > 0)
            store.finish();
        OSLWTabs tabs = OSLWTabs.getInstance();
        if(tabs != null)
            tabs.selectTab(0);
    }
}

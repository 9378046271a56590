/*
 * Click handler whose only effect is clearing the store's image queue; it starts no data fetch.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    private OSLWPubStore store;

    RefreshClickListener(OSLWPubStore store)
    {
        this.store = store;
    }

    public final void onClick(View v)
    {
        store.clearImageQueue();
    }
}

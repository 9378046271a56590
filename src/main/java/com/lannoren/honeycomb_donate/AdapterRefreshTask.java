/*
 * Enables the store's main and sub adapters and tells each one to refresh its views, skipping any
 * adapter that is still null, then requests a garbage collection.
 */
package com.lannoren.honeycomb_donate;

final class AdapterRefreshTask implements Runnable
{
    /** Parent */
    private OSLWPubStore store;

    private final boolean notifyChanged;

    AdapterRefreshTask(OSLWPubStore store)
    {
        this.store = store;

        // Always true here, so run enables and notifies both adapters every time it runs.
        this.notifyChanged = true;
    }

    public final void run()
    {
        if (store.mainAdapter != null)
        {
            store.mainAdapter.setEnabled(notifyChanged);
            if (notifyChanged)
            { // refresh adapter
                store.mainAdapter.notifyDataSetChanged();
            }
        }

        if (store.subAdapter != null)
        {
            store.subAdapter.setEnabled(notifyChanged);
            if (notifyChanged)
            {
                store.subAdapter.notifyDataSetChanged();
            }
        }

        /* Force a garbage collection */
        System.gc();
    }

}

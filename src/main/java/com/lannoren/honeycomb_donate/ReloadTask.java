/*
 * Runnable that asks the store to show its reload dialog each time it runs.
 */
package com.lannoren.honeycomb_donate;

final class ReloadTask implements Runnable {
    /** Parent */
    private OSLWPubStore store;

    ReloadTask(OSLWPubStore store) {
        this.store = store;
    }

    public final void run() {
        store.showReloadDialog();
    }
}

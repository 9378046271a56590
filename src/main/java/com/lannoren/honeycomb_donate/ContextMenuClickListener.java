/*
 * Click handler that first clears the store's image queue and then opens the context menu of the
 * store's menu button.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

/**
 * 显示ContextMenu
 */
final class ContextMenuClickListener implements View.OnClickListener {

    private OSLWPubStore store;

    ContextMenuClickListener(OSLWPubStore store) {
        this.store = store;
    }

    public final void onClick(View v) {
        store.clearImageQueue();
        store.buttonMenu.showContextMenu();
    }
}

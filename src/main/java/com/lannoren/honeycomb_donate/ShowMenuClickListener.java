package com.lannoren.honeycomb_donate;

import android.view.View;

final class ShowMenuClickListener implements View.OnClickListener
{

    /** Parent */ 
    private OSLWPubStore store;
    
    ShowMenuClickListener(OSLWPubStore store) {
        this.store = store;
    }
    
    /**
     * Unlike ContextMenuClickListener, opens the menu without clearing the image queue.
     */
    public final void onClick(View v)
    {  
        store.buttonMenu.showContextMenu();
    }
}

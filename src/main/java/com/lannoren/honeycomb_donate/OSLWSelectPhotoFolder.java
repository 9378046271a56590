/*
 * A list screen that shows a cancellable horizontal progress dialog while a FolderScanTask runs on
 * its own thread against this activity and its adapter. Tapping an entry returns that thumbnail's
 * name as the "current" extra with RESULT_OK and closes the screen.
 */
package com.lannoren.honeycomb_donate;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class OSLWSelectPhotoFolder extends ListActivity
{
    ArrayList photoFolders;
    PhotoFolderAdapter adapter; 
    ProgressDialog scanDialog = null;
    /**
     * Cleared in onCreate and set by markCancelled; it is the only cancellation state this class
     * keeps.
     */
    boolean cancelled = false;

    /**
     * Static, so that helper classes holding this activity can set the flag.
     */
    static void markCancelled(OSLWSelectPhotoFolder folder)
    {
        folder.cancelled = true;
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adapter = new PhotoFolderAdapter(OSLWSelectPhotoFolder.this);
        setListAdapter(adapter);

        // Reset on each creation so a cancel from an earlier instance does not carry over.
        cancelled = false;
        scanDialog = new ProgressDialog(OSLWSelectPhotoFolder.this);
        scanDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        scanDialog.setMessage(getString(R.string.scanphoto));
        scanDialog.setCancelable(true);
        scanDialog.setOnCancelListener(new FolderCancelListener(this));
        scanDialog.show();

        new Thread( new FolderScanTask(this)).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        Thumbnail tn = adapter.getItem(position);
        String path = tn.getName();
        
        Intent it = new Intent();
        // OSLWSettingsPhoto.onActivityResult reads this same "current" key as the chosen photo
        // folder.
        it.putExtra("current", path);
        setResult(RESULT_OK, it);
        finish();
    }
}

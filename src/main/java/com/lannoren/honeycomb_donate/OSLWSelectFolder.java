/*
 * A folder browser that starts at the path passed in the "current" intent extra and lists that
 * folder's entries, with ".." first unless the folder is the external storage root. Tapping ".."
 * moves to the parent. Tapping a directory descends into it, and tapping a file hands it to an
 * ACTION_VIEW intent. displayedPaths is rebuilt alongside the list adapter on every browse, so a
 * tapped row's position indexes the matching path. The Select and Cancel buttons get their own
 * listeners, and the title always shows currentDir.
 */
package com.lannoren.honeycomb_donate;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OSLWSelectFolder extends ListActivity
{
    /**
     * Fixed at ABSOLUTE, so each row holds a full path and onListItemClick can build a File from
     * it directly.
     */
    private final PathMode pathMode = PathMode.ABSOLUTE;

    /**
     * Kept in the same order as the adapter rows, because onListItemClick looks up the tapped
     * entry by list position.
     */
    private List <String> displayedPaths = new ArrayList();
    /**
     * The folder being shown; it changes only when browseTo is given a directory.
     */
    File currentDir = null;

    private void browseTo(final File aDirectory)
    {
         if (aDirectory.isDirectory())
         {
              // currentDir is set before the listing is built, so the root check and the RELATIVE
              // prefix length both use the new folder.
              this.currentDir = aDirectory;
              // a folder that can't be listed shows as empty
              final File[] listed = aDirectory.listFiles();
              final File[] files = listed != null ? listed : new File[0];
              this.displayedPaths.clear();
              try{Thread.sleep(10);}catch (InterruptedException e) {e.printStackTrace();}
              FileListAdapter listAdapter = new FileListAdapter(this);
              // At the external storage root no ".." row is added, so the list offers no way above
              // it; any deeper folder gets ".." as row 0.
              if(!this.currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
              {
                this.displayedPaths.add("..");
                listAdapter.add("..");
              }
              // Sorting happens once, before either branch, so the path list and the adapter
              // receive entries in the same order.
              Arrays.sort(files, new FileComparator(this));
              switch (pathMode)
              {
                        case ABSOLUTE:
                             for (final File file : files)
                             {
                                  this.displayedPaths.add(file.getPath());
                                  listAdapter.add(file.getPath());
                             }
                             break;
                        case RELATIVE: // On relative mode, the current path is cut from the beginning
                             // Example: for currentDir "/a/b" the length is 4, so child "/a/b/c"
                             // is listed as "/c" with its leading slash kept. onListItemClick adds
                             // it back onto "/a/b".
                             final int currentPathStringLenght = this.currentDir.getAbsolutePath().length();
                             for (final File file : files)
                             {
                                  this.displayedPaths.add(file.getAbsolutePath().substring(currentPathStringLenght));
                                  listAdapter.add(file.getAbsolutePath().substring(currentPathStringLenght));
                             }
                             break;
              }
              // A new adapter replaces the old one on each browse, so stale rows never stay on
              // screen.
              this.setListAdapter(listAdapter);
         }else{
              // A non-directory is opened in another app. Any exception, such as no app handling
              // the intent, is swallowed, and currentDir and the list stay as they were.
              try
              {
                   final String filename = aDirectory.getAbsolutePath().toLowerCase();
                   final Intent intent = new Intent();
                   intent.setAction(Intent.ACTION_VIEW);
                   intent.setData(Uri.fromFile(aDirectory));
                   startActivity(intent);
              }catch (final Exception e){}
         }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.selectfolder);
         Bundle bundle = getIntent().getExtras();
         String current = null;
         if (null != bundle)
         {
              current = bundle.getString("current");
              // The starting folder comes only from the "current" extra; browseTo and setTitle
              // below dereference currentDir.
              currentDir = new File(current);
         }
         Button btnDefault = (Button) findViewById(R.id.select);
         btnDefault.setOnClickListener(new FolderSelectListener(this));
         
         Button btnCancel = (Button) findViewById(R.id.cancel);
         btnCancel.setOnClickListener(new FolderCancelClickListener(this));
         
         this.browseTo(this.currentDir);
         this.setTitle(currentDir.getAbsolutePath());
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id)
    {
         final String selectedFileString = this.displayedPaths.get(position);
         LwpUtils.log("position: "+position+"="+selectedFileString);
         if (selectedFileString.equals("."))
         {
              // Refresh
              this.browseTo(this.currentDir);
         }else if (selectedFileString.equals("..")){
              // getParent() is null at the filesystem root, so ".." there does nothing.
              if(currentDir.getParent()!=null)
              {
                  this.browseTo(this.currentDir.getParentFile());
              }
         }else{
              File clickedFile = null;
              switch (this.pathMode)
              {
                        case RELATIVE:
                             // Rebuilds the full path by appending the relative entry to the
                             // current folder, reversing the substring made in browseTo.
                             clickedFile = new File(this.currentDir.getAbsolutePath() + this.displayedPaths.get(position));
                             break;
                        case ABSOLUTE:
                             clickedFile = new File(this.displayedPaths.get(position));
                             break;
              }
              LwpUtils.log("clickedFile="+clickedFile);
              if (clickedFile != null)
              {
                   // If the entry is a file, browseTo opens it in a viewer and leaves currentDir
                   // unchanged.
                   this.browseTo(clickedFile);
              }
         }
         // The title is refreshed even when only a file was opened, so it keeps showing the
         // unchanged folder.
         this.setTitle(currentDir.getAbsolutePath());
    }
}

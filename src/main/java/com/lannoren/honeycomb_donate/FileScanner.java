/*
 * The constructor scans at once. nextPath, flush and reset lock the scanner; nextPath hands out
 * the paths one by one, and flush, close and release all just empty the list and rewind.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Lists the image files of a folder, and with recursive those of its sub-folders, each folder's
 * files together and in name order. nextPath walks the list; reset scans the folder again.
 */
final class FileScanner
{
    private String dir;
    private boolean recursive;
    private Vector paths = new Vector();
    private int position;

    FileScanner(Context context, String dir, boolean recursive)
    {
        this.dir = dir;
        this.recursive = recursive;
        reset();
    }

    private void scan(File folder)
    {
        // listFiles gives null for a missing or unreadable folder, which then adds nothing.
        File[] files = folder.listFiles();
        if (files == null)
        {
            return;
        }
        // Sorting by path keeps each folder's files in a fixed order between scans.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
        {
            // Names are lower-cased so that PHOTO.JPG matches like photo.jpg.
            String name = files[i].getName().toLowerCase();
            if (files[i].isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp")))
            {
                paths.add(files[i].getAbsolutePath());
            }
        }
        // Sub-folders come after the folder's own files, depth first.
        for (int i = 0; recursive && i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                scan(files[i]);
            }
        }
    }

    final int getCount()
    {
        return paths.size();
    }

    /**
     * Returns null past the last file.
     */
    final synchronized String nextPath()
    {
        // Example: with three paths, the first three calls return them in order and the fourth
        // returns null until reset rescans.
        return position < paths.size() ? (String) paths.get(position++) : null;
    }

    final int available()
    {
        return paths.size() - position;
    }

    final synchronized void flush()
    {
        paths.clear();
        position = 0;
    }

    final synchronized void reset()
    {
        flush();
        // A null or empty folder leaves the list empty, so nextPath returns null at once.
        if (dir != null && dir.length() > 0)
        {
            scan(new File(dir));
        }
    }

    final void close()
    {
        flush();
    }

    final void release()
    {
        flush();
    }
}

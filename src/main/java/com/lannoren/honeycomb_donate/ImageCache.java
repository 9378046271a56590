/*
 * Two tables share the name key: sizes holds the target size noted for each name, and drawables
 * holds the decoded results. get consults sizes when decoding, so noted names are sampled down.
 * get and put lock the cache. release recycles every stored bitmap, so drawables handed out
 * earlier must not be drawn afterwards.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Bitmaps of the unpacked lwp by the name the layout gives, with or without extension. While the
 * layout is parsed, cacheBitmap notes the size each element draws at and finishLoading decodes
 * them; other names load on first use.
 */
public final class ImageCache
{
    /**
     * The empty suffix comes first so a name that already has an extension matches as given; "bg"
     * tries bg, bg.png, bg.jpg and bg.gif in turn.
     */
    private static final String[] extensions = { "", ".png", ".jpg", ".gif" };

    private Context context;
    private String dir;
    private Hashtable sizes = new Hashtable();
    private Hashtable drawables = new Hashtable();

    public ImageCache(Context context, String dir)
    {
        this.context = context;
        this.dir = dir;
    }

    public final void cacheBitmap(String name, int w, int h)
    {
        if (name != null)
        {
            // A later call for the same name replaces the earlier size.
            sizes.put(name, new Point(w, h));
        }
    }

    public final void finishLoading()
    {
        // The results are dropped here; each decoded bitmap stays in drawables.
        for (Enumeration e = sizes.keys(); e.hasMoreElements();)
        {
            get((String) e.nextElement());
        }
    }

    /**
     * The shared drawable of a bitmap, or null when there is no such file.
     */
    public final synchronized BitmapDrawable get(String name)
    {
        if (name == null)
        {
            return null;
        }
        BitmapDrawable drawable = (BitmapDrawable) drawables.get(name);
        // Stops at the first file that decodes; a file that exists but fails to decode lets the
        // next suffix be tried.
        for (int i = 0; drawable == null && i < extensions.length; i++)
        {
            File file = new File(dir, name + extensions[i]);
            if (file.isFile())
            {
                Point size = (Point) sizes.get(name);
                // A missing size, or a zero or negative one, decodes the file at full size.
                Bitmap bitmap = size == null || size.x <= 0 || size.y <= 0
                    ? BitmapFactory.decodeFile(file.getPath())
                    : LwpUtils.loadBitmap(file.getPath(), size.x, size.y);
                if (bitmap != null)
                {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawables.put(name, drawable);
                }
            }
        }
        return drawable;
    }

    /**
     * A drawable of its own over the shared bitmap, so an element keeps its bounds, alpha and
     * filter.
     */
    public final BitmapDrawable getDrawable(String name)
    {
        BitmapDrawable drawable = get(name);
        return drawable == null ? null : new BitmapDrawable(context.getResources(), drawable.getBitmap());
    }

    public final synchronized void put(String name, BitmapDrawable drawable)
    {
        // Replaces any drawable stored under that name; release recycles its bitmap like the
        // others.
        drawables.put(name, drawable);
    }

    public final synchronized void release()
    {
        for (Enumeration e = drawables.elements(); e.hasMoreElements();)
        {
            ((BitmapDrawable) e.nextElement()).getBitmap().recycle();
        }
        drawables.clear();
        sizes.clear();
    }
}

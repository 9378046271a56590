/*
 * Static holder for the running service and a photo source. init must run before getPhotoSource
 * returns anything, and release drops only the photo source, so getContext keeps working. The
 * photo source asks the service's renderer for its scanner on every call.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;

/**
 * What the layers reach without an engine at hand: the running service as context, and the
 * photo source, which hands out the photos of the photo_folder setting that the engine's
 * scanner found.
 */
final class AppContext
{
    private static OSLWService service;
    private static AppContext photoSource;

    static void init(OSLWService s)
    {
        service = s;
        photoSource = new AppContext();
    }

    static void release()
    {
        photoSource = null;
    }

    static Context getContext()
    {
        // Null until init has run.
        return service;
    }

    static AppContext getPhotoSource()
    {
        return photoSource;
    }

    /**
     * Returns null when the folder holds no photo left, and the photo layer then shows its nophoto
     * card.
     */
    final String getNextPhotoPath()
    {
        // A null scanner also yields null.
        FileScanner photos = service.getRenderer().getPhotoScanner();
        return photos == null ? null : photos.nextPath();
    }

    /**
     * The source sets no effect of its own; the transitions come from photo_transition.
     */
    final int getEffectMode()
    {
        return 0;
    }
}

package com.lannoren.honeycomb_donate;

/**
 * Runnable that forwards to OSLWPreviewSurface.drawFrame for the held surface.
 */
final class PreviewRunnable
  implements Runnable
{

    private OSLWPreviewSurface surface;

    PreviewRunnable(OSLWPreviewSurface surface)
    {
        this.surface = surface;
    }

    @Override
    public final void run()
    {
        OSLWPreviewSurface.drawFrame(surface);
    }
}

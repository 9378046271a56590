/*
 * Runnable that draws one frame by calling the engine's static drawFrame on the engine it holds,
 * on whatever thread runs it.
 */
package com.lannoren.honeycomb_donate;

/**
 * Posted on the service handler: draws one frame of the engine, which posts the next one.
 */
final class DrawFrameRunnable implements Runnable
{
    private LiveWallpaperEngine engine;

    DrawFrameRunnable(LiveWallpaperEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public final void run()
    {
        LiveWallpaperEngine.drawFrame(engine);
    }
}

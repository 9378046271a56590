/*
 * Wallpaper engine that keeps a frame loop on the service handler and loads the wallpaper off the
 * main thread. drawFrame either renders through service.renderer or paints a status screen (a
 * storage error, the setup prompt or load progress). When no load is active, it starts drawThread,
 * whose run() calls renderer.reload, and it always ends by rescheduling drawRunnable. The
 * visibility, surface and offset callbacks maintain the shared OSLWEngine size and offset fields
 * and the static OSLWService.reloadPending flag. Visibility also switches the accelerometer, which
 * feeds shake detection, and the renderer's animation on and off.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine. It draws frames through the service handler at OSLWEngine.fps, loads the
 * wallpaper on drawThread through its own run(), and uses the accelerometer for shake detection.
 */
final class LiveWallpaperEngine extends WallpaperService.Engine
  implements SensorListener, Runnable
{

    /**
     * Posted on service.handler by scheduleDraw. Every removal uses this same instance, so
     * scheduleDraw leaves at most one draw pending.
     */
    private final Runnable drawRunnable;
    /**
     * While this is false, drawFrame paints nothing and scheduleDraw only cancels, which is how
     * the frame loop stops.
     */
    boolean visible;
    /**
     * Loader thread that executes run(). A Thread cannot be started twice, so drawFrame creates a
     * new one once the previous thread has finished.
     */
    Thread drawThread;
    OSLWService service;
    /**
     * Result of the last renderer.reload(). Only 0, together with a visible non-preview engine,
     * lets run() register the sensor.
     */
    private int reloadResult;
    private int pendingCode;
    private long lastReloadTime;
    /**
     * Set by registerSensor even when registration fails, and cleared only by unregisterSensor.
     * registerSensor does nothing while it is non-null.
     */
    private SensorManager sensorManager;
    private int frameCount;
    /**
     * Latest accepted accelerometer sample, copied into the last* fields after the shake test.
     */
    private float accelX;
    private float accelY;
    private float accelZ;
    /**
     * Sample from the previous accepted reading, which the shake test subtracts from the current
     * one.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    /**
     * Starts at -1 so the first sample always passes the 100 ms gate in onSensorChanged.
     */
    private long lastSensorTime;

    public LiveWallpaperEngine(OSLWService wallpaperService)
    {
        // Qualified super call: an inner Engine must be constructed against the enclosing service
        // instance.
        wallpaperService.super();
        visible = false;
        // Created but not started. drawFrame starts a fresh thread when a load is needed.
        drawThread = new Thread(this);
        lastReloadTime = -1L;
        frameCount = 0;
        lastSensorTime = -1L;
        drawRunnable = new DrawFrameRunnable(this);
        service = wallpaperService;
    }

    /**
     * Removing before posting keeps a single pending draw. When the engine is not visible, the
     * call only cancels.
     */
    final void scheduleDraw(long delay)
    {
        service.handler.removeCallbacks(drawRunnable);
        if(visible)
            service.handler.postDelayed(drawRunnable, delay);
    }

    //绘制一帧（或提示信息），再按帧率安排下一帧
    static void drawFrame(LiveWallpaperEngine engine)
    {
        long start = System.currentTimeMillis();
        if(engine.visible)
        {
            // Branch order decides what is shown. A running renderer draws the frame. Otherwise a
            // storage error takes precedence over the setup prompt, which takes precedence over
            // starting a load. The progress message is the fallback while a load is already under
            // way.
            if(engine.service.renderer.isRunning())
            {
                SurfaceHolder surfaceholder = engine.getSurfaceHolder();
                Canvas canvas = null;
                try
                {
                    // lockCanvas can return null when the surface is not ready, so drawing happens
                    // only with a real canvas. The finally block posts the canvas even if draw
                    // throws.
                    canvas = surfaceholder.lockCanvas();
                    if(canvas != null)
                        synchronized(surfaceholder)
                        {
                            engine.service.renderer.draw(canvas);
                        }
                }
                finally
                {
                    if(canvas != null)
                        surfaceholder.unlockCanvasAndPost(canvas);
                }
            } else
            if(!LwpUtils.checkStorage(false))
                LwpUtils.drawMessage(engine.service.getApplicationContext(), engine.service.textPaint, engine.getSurfaceHolder(), engine.service.getString(R.string.errio));
            else
            if(OSLWEngine.isDefaultMissing())
            {
                SurfaceHolder surfaceholder = engine.getSurfaceHolder();
                Canvas canvas = null;
                try
                {
                    canvas = surfaceholder.lockCanvas();
                    if(canvas != null)
                        synchronized(surfaceholder)
                        {
                            engine.service.textPaint.setStyle(Paint.Style.FILL);
                            engine.service.textPaint.setStrokeWidth(3.0F);
                            engine.service.textPaint.setColor(Color.WHITE);
                            engine.service.textPaint.setTextSize(25.0F);
                            engine.service.textPaint.setAntiAlias(true);
                            // Text begins a third of the way down the surface, for example at 640
                            // for a height of 1920. StaticLayout wraps it to the full device width
                            // and centres each line.
                            int top = OSLWEngine.deviceHeight / 3;
                            engine.service.textPaint.getFontMetrics();
                            StaticLayout layout = new StaticLayout(engine.service.getString(R.string.pressset), new TextPaint(engine.service.textPaint), OSLWEngine.deviceWidth, Layout.Alignment.ALIGN_CENTER, 1.2F, 1.2F, true);
                            canvas.save();
                            canvas.translate(0.0F, top);
                            layout.draw(canvas);
                            canvas.restore();
                        }
                }
                finally
                {
                    if(canvas != null)
                        surfaceholder.unlockCanvasAndPost(canvas);
                }
            } else
            if(!engine.service.renderer.isLoadingNow() && !engine.drawThread.isAlive())
            {
                OSLWService.reloadPending = true;
                engine.drawThread = new Thread(engine);
                engine.drawThread.start();
                OSLWService.reloadPending = false;
            } else
            {
                // Shown while a load is running. loadProgress is appended as a percentage, so 42
                // gives the loading text followed by 42%.
                LwpUtils.drawMessage(engine.service.getApplicationContext(), engine.service.textPaint, engine.getSurfaceHolder(), engine.service.getString(R.string.loadlwp) + OSLWEngine.loadProgress + "%");
            }
        }
        long elapsed = System.currentTimeMillis() - start;
        // OSLWEngine.fps must be positive. Example: at fps 25 the budget is 40 ms, so a 15 ms frame
        // waits 25 ms and a 50 ms frame reschedules at once.
        long delay = 1000 / OSLWEngine.fps - elapsed;
        engine.scheduleDraw(delay < 0L ? 0L : delay);
    }

/**
 * 开传感器函数
 * */
    private void registerSensor()
    {
        // Registers only when no manager is held, the renderer is running and it has at least one
        // sound. A refused registration is undone, but the manager stays stored.
        if(sensorManager == null && service.renderer.isRunning() && service.renderer.getSoundCount() > 0)
        {
            sensorManager = (SensorManager)service.renderer.getContext().getSystemService(Context.SENSOR_SERVICE);
            boolean registered = sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
            if(!registered)
                sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            LwpUtils.log("OSLWServiceEngine.startSensor(): sensor start status=" + registered);
        }
    }

/**
* 关传感器函数
* */

    private void unregisterSensor()
    {
     // Does nothing when no manager is held, so a second call neither unregisters nor logs again.
     if(sensorManager != null)
     {
          sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
         sensorManager = null;
          LwpUtils.log("OSLWServiceEngine.stopSensor(): sensor is stopped");
     }
    }

    /**
     * Cancels the pending draw and clears visible, so the loop stays stopped until visibility
     * turns on again. It then closes the renderer if one exists.
     */
    public final void pauseDrawing()
    {
        //清除待处理的消息
        service.handler.removeCallbacks(drawRunnable);
        visible = false;
        if(service.renderer != null)
            service.renderer.close2();
    }

    @Override
    public final void onAccuracyChanged(int i, int j)
    {
    }

    @Override
    public final Bundle onCommand(String s, int i, int j, int k, Bundle bundle, boolean flag)
    {
        // Commands that arrive while the renderer is loading or showing a message screen are
        // ignored. Null is returned because no result bundle is produced.
        if(service.renderer.isRunning())
        {
            // android.home.drop is the drop command from the home screen, and it is routed to the
            // renderer's long-press handler.
            if("android.home.drop".equals(s))
//i和j实际上是在侦听点击时的坐标
                service.renderer.onLongPress(i, j);
            else
            if("android.wallpaper.tap".equals(s))
                service.renderer.onTouchDown(i, j);
        }
        return null;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceholder)
    {
        super.onCreate(surfaceholder);
        // Stores on the shared service whether this engine is a preview instance.
        service.preview = isPreview();
        pendingCode = -10;
        LwpUtils.log("OSLWServicveEnigne.onCreate(): created.");
    }

    @Override
    public final void onDesiredSizeChanged(int i, int j)
    {
        super.onDesiredSizeChanged(i, j);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Cancelling the draw and releasing the sensor here stops the handler and the sensor
        // service from calling into a destroyed engine.
        service.handler.removeCallbacks(drawRunnable);
        unregisterSensor();
        LwpUtils.log("OSLWServicveEnigne.onDestory(): destroyed.");
    }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, 
            int yPixelOffset)
    {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        // Offsets are recomputed only when the wallpaper size differs from the surface size.
        // Matching sizes keep the existing offsets.
        if(OSLWEngine.screenWidth != OSLWEngine.deviceWidth || OSLWEngine.screenHeight != OSLWEngine.deviceHeight)
        {
            // A surface wider than the wallpaper centres it, while a narrower one pans with
            // xOffset. Example: screenWidth 960, deviceWidth 480 and xOffset 0.5 give offsetX
            // -240. Width 480 on a 320 screen gives 80.
            if(OSLWEngine.deviceWidth >= OSLWEngine.screenWidth)
                OSLWEngine.offsetX = (OSLWEngine.deviceWidth - OSLWEngine.screenWidth) / 2;
            else
                OSLWEngine.offsetX = (int)((double)((OSLWEngine.screenWidth - OSLWEngine.deviceWidth) * xOffset) * -1D);
            // Vertically there is no panning. A taller surface centres the wallpaper. A shorter
            // one shifts by half the overflow, plus half again times OSLWEngine.orientation.
            // Example: screenHeight 1000 and deviceHeight 800 give -200 for orientation 1 and -100
            // for orientation 0.
            if(OSLWEngine.deviceHeight >= OSLWEngine.screenHeight)
                OSLWEngine.offsetY = (OSLWEngine.deviceHeight - OSLWEngine.screenHeight) / 2;
            else
                OSLWEngine.offsetY = (0 - ((OSLWEngine.screenHeight - OSLWEngine.deviceHeight) / 2)) - ((OSLWEngine.screenHeight - OSLWEngine.deviceHeight) / 2) * OSLWEngine.orientation;
            OSLWEngine.xRatio = xOffset;
            OSLWEngine.yRatio = yOffset;
        }
        // Redraws at once so the new offset appears without waiting for the next frame slot.
        scheduleDraw(0L);
    }

    //摇动传感器规则
    @Override
    public final void onSensorChanged(int sensor, float values[])
    {
        if(sensor == SensorManager.SENSOR_ACCELEROMETER)
        {
            long now = System.currentTimeMillis();
            // Samples that arrive within 100 ms of the last accepted one are dropped entirely and
            // do not update any stored value.
            if(now - lastSensorTime > 100L)
            {
                long elapsed = now - lastSensorTime;
                lastSensorTime = now;
                accelX = values[0];
                accelY = values[1];
                accelZ = values[2];
                // Shake test: the change in the sum of the three axes, divided by elapsed ms and
                // multiplied by 10000, must exceed 500, that is, the change must exceed elapsed /
                // 20. Example: 200 ms since the last sample needs a summed change above 10.
                if(Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / (float)elapsed * 10000F > 500F)
                    service.renderer.onShake();
                // Previous values are updated on every accepted sample, whether or not it counted
                // as a shake.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
            }
        }
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
        super.onSurfaceChanged(surfaceholder, format, width, height);
        LwpUtils.log("OSLWServiceEngine.onSurfaceChanged(): surface changed: " + width + "x" + height);
        // Taken before the new size is stored, so it compares the wallpaper size with the old
        // surface size.
        boolean sizesMatched;
        if(OSLWEngine.screenWidth == OSLWEngine.deviceWidth && OSLWEngine.screenHeight == OSLWEngine.deviceHeight)
            sizesMatched = true;
        else
            sizesMatched = false;
        // The surface size is stored and both offsets are zeroed on every change. Only offsetY is
        // recomputed below, and offsetX stays 0 until the next onOffsetsChanged.
        OSLWEngine.deviceWidth = width;
        OSLWEngine.deviceHeight = height;
        OSLWEngine.offsetX = 0;
        OSLWEngine.offsetY = 0;
        // Preview engines, and renderers that are not running, keep zero offsets. Otherwise, a
        // previously matching size leads to a reload, while a mismatch recomputes offsetY with the
        // same formula as onOffsetsChanged.
        if(!isPreview() && service.renderer.isRunning())
            if(sizesMatched)
            {
                // When visible, the renderer is closed now. When hidden, the reload is deferred to
                // onVisibilityChanged through reloadPending.
                if(visible)
                    service.renderer.close2();
                else
                    OSLWService.reloadPending = true;
            } else
            if(OSLWEngine.deviceHeight >= OSLWEngine.screenHeight)
                OSLWEngine.offsetY = (OSLWEngine.deviceHeight - OSLWEngine.screenHeight) / 2;
            else
            //计算合适尺寸
                OSLWEngine.offsetY = (0 - ((OSLWEngine.screenHeight - OSLWEngine.deviceHeight) / 2)) - ((OSLWEngine.screenHeight - OSLWEngine.deviceHeight) / 2) * OSLWEngine.orientation;
        //指定 delay 之后发消息
        scheduleDraw(0L);
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder surfaceholder)
    {
        super.onSurfaceCreated(surfaceholder);
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder surfaceholder)
    {
        super.onSurfaceDestroyed(surfaceholder);
        // Without a surface nothing can be drawn, so the loop stops here. A later
        // onVisibilityChanged(true) restarts it through scheduleDraw.
        visible = false;
        service.handler.removeCallbacks(drawRunnable);
    }

    @Override
    public final void onVisibilityChanged(boolean nowVisible)
    {
        LwpUtils.log("OSLWServiceEngine.onVisibilityChanged(): visibility changed: " + nowVisible + ", reloadflag: " + OSLWService.reloadPending);
        visible = nowVisible;
        if(visible)
        {
            lastReloadTime = -1L;
            frameCount = 0;
            // NEW_TASK is required to start an activity from a service. Returning early skips the
            // sensor handling and setAnimating.
            if(isPreview() && LwpUtils.checkStorage(true) && OSLWEngine.isDefaultMissing())
            {
                Intent intent = new Intent(service, OSLWTabs.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                service.startActivity(intent);
                return;
            }
            OSLWTabs.isShowing = false;
            // A reload requested while hidden, as set in onSurfaceChanged, is carried out by
            // closing the renderer before the first draw. Clearing the flag makes it happen only
            // once.
            if(OSLWService.reloadPending)
            {
                if(service.renderer != null)
                    service.renderer.close2();
                OSLWService.reloadPending = false;
            }
            scheduleDraw(0L);
        } else
        {
            service.handler.removeCallbacks(drawRunnable);
        }
        // Preview engines neither log usage nor touch the accelerometer.
        if(!isPreview())
        {
            long idleSeconds = service.renderer.getIdleSeconds();
            // Usage is logged and the idle timer reset once more than 21600 seconds have built up.
            // The check runs on every visibility change, whether the wallpaper is shown or hidden.
            if(idleSeconds > 21600L)
            {
                LwpUtils.logUsage(service.renderer.getLwpName(), idleSeconds);
                service.renderer.resetIdleTimer();
            }
            //当页面出现时注册传感器，当页面消失时令传感器注销
            if(visible)
                registerSensor();
            else
                unregisterSensor();
        }
        // The renderer animates only while visible. This line is reached on both the show and hide
        // paths.
        service.renderer.setAnimating(visible);
    }

    @Override
    public final void run()
    {
        // Runs on drawThread. The sensor is registered only when reload returns 0 while visible.
        // The old name's usage is logged only when a different wallpaper replaced a non-null name.
        LwpUtils.log("OSLWServiceEngine.run(): open engine in another thread");
        // The name and idle time are read before reload, so the previous wallpaper's values
        // survive its replacement.
        String oldName = service.renderer.getLwpName();
        long oldIdleSeconds = service.renderer.getIdleSeconds();
        // Blocks this background thread for the whole load. Meanwhile, drawFrame shows progress on
        // the handler thread.
        reloadResult = service.renderer.reload();
        if(!isPreview() && reloadResult == 0 && visible)
        {
            registerSensor();
            if(!service.renderer.getLwpName().equals(oldName) && oldName != null)
                LwpUtils.logUsage(oldName, oldIdleSeconds);
        }
        LwpUtils.log("OSLWServiceEngine.run(): engine open thread done");
    }
}

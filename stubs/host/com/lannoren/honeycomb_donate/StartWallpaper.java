// HOST STAND-IN: Robolectric plays the device and this class its wallpaper host. It creates
// OSLWService and its engine, gives the engine a surface of a size, makes it visible, lets it draw
// frames and writes the last frame to target/wallpaper.png. The package comes from the store's
// catalogue (stubs/catalog), installed as the store installs one. Start:
//   mvn -q test -Dtest=StartWallpaper -Dsurefire.failIfNoSpecifiedTests=false [-Dlwp=clockwork]
package com.lannoren.honeycomb_donate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import com.android.internal.view.BaseSurfaceHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper
{
    /** An SMS as the radio delivers it: from +31641600986, "How are you?". */
    static final byte[] PDU = java.util.HexFormat.of().parseHex(
        "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");

    OSLWService service;
    LiveWallpaperEngine engine;
    Bitmap frame;
    Canvas canvas;
    int frames;

    /** The host's surface: every frame is drawn into one bitmap. */
    final class Surface extends BaseSurfaceHolder
    {
        public void onUpdateSurface() {}
        public void onRelayoutContainer() {}
        public boolean onAllowLockCanvas() { return true; }
        /**
         * Always answers false, unlike a real surface holder, which reports true while its surface
         * is being created.
         */
        public boolean isCreating() { return false; }
        public void setKeepScreenOn(boolean on) {}
        /**
         * Each lock starts a fresh bitmap of the last size and counts a frame, so only the frame
         * drawn last survives, unlike a real holder, which hands out a canvas on the display
         * surface.
         */
        public Canvas lockCanvas()
        {
            frames++;
            frame = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            return canvas = new Canvas(frame);
        }
        /**
         * Posting does nothing, unlike a real surface holder, which shows the canvas on screen;
         * the frame stays in the bitmap for start to save.
         */
        public void unlockCanvasAndPost(Canvas canvas) {}
    }

    /** Storage mounted, the service created (onCreate reads the "OSLW" settings). */
    OSLWService createService()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OSLWService.reloadPending = false;
        return service = Robolectric.buildService(OSLWService.class).create().get();
    }

    /** As the store installs a package: the zip in lwp/<key>, listed, and made the default. */
    static void install(String key) throws Exception
    {
        LwpUtils.checkStorage(true);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(OSLWEngine.lwpDir + "/" + key));
        for (File file : new File("stubs/catalog/" + key).listFiles())
        {
            zip.putNextEntry(new ZipEntry(file.getName()));
            zip.write(java.nio.file.Files.readAllBytes(file.toPath()));
        }
        zip.close();
        LwpUtils.markInstalled(key);
        LwpUtils.applyLwp(null, key);
    }

    /** The engine on a width x height surface, shown. */
    LiveWallpaperEngine startEngine(int width, int height) throws Exception
    {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine = (LiveWallpaperEngine) service.onCreateEngine();
        Surface surface = new Surface();
        set(WallpaperService.Engine.class, engine, "mSurfaceHolder", surface);
        // attached as the home screen's wallpaper, not as a preview
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance skips the wrapper's constructor, so every field keeps its default,
        // unlike the wrapper a real host constructs.
        Object host = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), wrapper);
        set(WallpaperService.Engine.class, engine, "mIWallpaperEngine", host);
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Lets the service's handler draw frames for ms milliseconds. */
    void run(long ms) throws Exception
    {
        for (long t = 0; t < ms; t += 50)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Lets the engine load its package on its own thread, then draw a while. */
    OSLWEngine load() throws Exception
    {
        for (int t = 0; t < 100 && !service.renderer.isRunning(); t++)
        {
            run(50);
        }
        run(500);
        return service.renderer;
    }

    /** Hidden again: animation stops and the package is closed. */
    void stop()
    {
        engine.onVisibilityChanged(false);
        service.renderer.close2();
    }

    @Test
    public void start() throws Exception
    {
        String key = System.getProperty("lwp", "gadgets");
        // a photo folder for photo layers
        new File("target/photos").mkdirs();
        java.nio.file.Files.copy(new File("stubs/catalog/gadgets/f2.png").toPath(), new File("target/photos/f2.png").toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        RuntimeEnvironment.getApplication().getSharedPreferences("OSLW", 0).edit()
            .putString("photo_folder", new File("target/photos").getAbsolutePath()).commit();
        createService();
        install(key);
        startEngine(480, 800);
        load();
        // the device reports its battery
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        run(1000);
        // an SMS arrives, shown by a package with an smsbox
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {PDU});
        service.sendBroadcast(sms);
        run(1000);
        stop();
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/wallpaper.png");
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote target/wallpaper.png (" + key + ", loaded: " + service.renderer.getLwpName() + ")");
    }
}

/*
 * Drives the live wallpaper engine inside Robolectric through the StartWallpaper host. Each test
 * commits preferences, installs a package, writes its saved layer settings and starts the engine
 * at a screen size. It then steps frames with host.run and inspects layers, recorded bitmap and
 * canvas draw operations, logs and launched intents. Preferences sit in the shared editor and only
 * take effect when start commits them, so tests put their settings before calling start. Tests
 * that restart within one method call host.stop first, and the After hook stops whatever engine is
 * left.
 */
package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Environment;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Properties;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
    StartWallpaper host = new StartWallpaper();
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences.Editor prefs = app.getSharedPreferences("OSLW", 0).edit();

    /**
     * Order matters here: preferences are committed before the service exists, and the package is
     * installed before its mod text is written into modDir under the package key. The engine is
     * started at w by h before load, whose engine is returned.
     */
    OSLWEngine start(String key, String mod, int w, int h) throws Exception
    {
        prefs.commit();
        host.createService();
        StartWallpaper.install(key);
        LwpUtils.writeFile(OSLWEngine.modDir + "/" + key, mod);
        host.startEngine(w, h);
        return host.load();
    }

    Screenlet layer(int i)
    {
        // Casts without checking; the index is the position in the renderer's layer list, which
        // matches the N of the sl.N keys in the mod text, as sl.1.alpha and layer(1).getAlpha
        // show.
        return (Screenlet) host.service.renderer.layers.get(i);
    }

    static String drawn(Bitmap b)
    {
        // Robolectric's shadow bitmap keeps a text description of what was drawn into it, so tests
        // look for file names such as /wall.png by substring.
        return ((ShadowBitmap) Shadow.extract(b)).getDescription();
    }

    String text()
    {
        ShadowLegacyCanvas c = Shadow.extract(host.canvas);
        // Returns the most recent text drawn on the host's canvas; if no text was drawn yet the
        // index is -1 and the lookup fails.
        return c.getDrawnTextEvent(c.getTextHistoryCount() - 1).text;
    }

    static void set(Object o, String field, Object value) throws Exception
    {
        // Sets a field, private ones included, through StartWallpaper.set, looked up on the
        // object's runtime class.
        StartWallpaper.set(o.getClass(), o, field, value);
    }

    @After
    public void stop()
    {
        // A test that fails before start leaves engine null, so there is nothing to stop.
        if (host.engine != null) host.stop();
    }

    @Test
    public void loadsDefaultScaledWithSavedSettingsAtFps() throws Exception
    {
        // Stored as a string, as the settings screen stores it; start commits it.
        prefs.putString("fps", "20");
        // sl.1.x is a percentage and sl.1.y plain pixels; 25.0% of the 640-pixel virtual width
        // gives the x of 160 checked below.
        OSLWEngine r = start("gadgets", "sl.1.alpha=100\nsl.1.x=25.0%\nsl.1.y=10\nsl.2.a=90\nsl.2.px=300\nsl.2.py=40\n", 320, 480);
        assertTrue(r.isRunning());
        assertTrue(new File(OSLWEngine.lwpExternalDir + "/gadgets/oslw.xml").isFile());
        assertEquals(8, r.layers.size());
        // 480x800 fitted two screens wide
        assertEquals(640, OSLWEngine.screenWidth);
        assertEquals(100, layer(1).getAlpha());
        assertEquals(new Rect(160, 10, 293, 143), layer(1).getRect());
        int frames = host.frames;
        host.run(1000);
        // At 20 fps one simulated second gives about 20 frames; the range 15 to 60 allows for
        // timing jitter in the draw thread.
        assertTrue(host.frames - frames >= 15 && host.frames - frames <= 60);
        // scrolling to the middle of the two screens
        host.engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
        // An offset of 0.5 across the 640-wide virtual screen on a 320-wide display moves the
        // scene by -(640 - 320) * 0.5 = -160.
        assertEquals(-160, OSLWEngine.offsetX);
        // a turned layer at its touch point turns about its own centre
        float[] pivot = {-1, -1};
        // The Canvas subclass keeps only the first translate, which the turned layer issues to
        // move to its pivot.
        layer(2).draw(new Canvas() { public void translate(float dx, float dy) { if (pivot[0] < 0) { pivot[0] = dx; pivot[1] = dy; } } });
        assertEquals(layer(2).getBounds().exactCenterX(), pivot[0], 1);
        assertEquals(layer(2).getBounds().exactCenterY(), pivot[1], 1);
    }

    @Test
    public void showsNoStorageNoDefaultAndLoadingTexts() throws Exception
    {
        // Nothing is installed and external storage is removed, so the first frames show the I/O
        // error text.
        host.createService();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.startEngine(480, 800);
        host.run(100);
        assertEquals(app.getString(R.string.errio), text());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.run(100);
        // With storage mounted again and nothing installed yet, the engine shows the prompt to
        // press settings.
        assertEquals(app.getString(R.string.pressset), text());
        StartWallpaper.install("gadgets");
        set(host.service.renderer, "isLoading", true);
        host.run(100);
        assertEquals(app.getString(R.string.loadlwp) + OSLWEngine.loadProgress + "%", text());
    }

    @Test
    public void everyLayerDrawsFromItsPackage() throws Exception
    {
        // five in the morning, where the hour layer's key is "05"
        TimeZone zone = TimeZone.getDefault();
        // Picks an offset that makes local time five o'clock: for UTC hour 10, (41 - 10) % 24 - 12
        // = -5 and 10 - 5 = 5; for hour 0 it is +5. Offsets stay between -12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((41 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
        start("clockwork", "", 480, 800);
        String frame = drawn(host.frame);
        for (String png : new String[] {"dial", "hhand", "mhand", "shand", "digital", "hourdial", "am", "caldial", "day", "month"})
            assertTrue(png, frame.contains("/" + png + ".png"));
        // The last text drawn is the digital clock in HH:mm, compared with the same local time.
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()), text());
        // The default zone is restored before the second package so that later tests see the
        // normal clock.
        TimeZone.setDefault(zone);
        host.stop();
        start("gadgets", "", 480, 800);
        // Battery level 45 of 100 and an SMS of two PDUs are broadcast through the service; one
        // simulated 100 ms run lets the layers pick them up.
        host.service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        host.service.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {StartWallpaper.PDU, StartWallpaper.PDU}));
        host.run(100);
        frame = drawn(host.frame);
        for (String png : new String[] {"wall", "batt", "d4", "d5", "percent", "high", "cdial", "needle", "cover", "box", "frame"})
            assertTrue(png, frame.contains("/" + png + ".png"));
        SmsBoxLayer sms = (SmsBoxLayer) layer(5);
        assertEquals("+31641600986", sms.sender);
        assertEquals("How are you?How are you?", sms.body); // a message in two parts
        // the actor walks its frames
        ActorLayer actor = (ActorLayer) layer(7);
        assertTrue(actor.isAnimated());
        String seen = "";
        // Twelve frames 100 ms apart, with each frame's draw description appended, record which
        // animation frames appeared.
        for (int i = 0; i < 12; i++, host.run(100))
            seen += drawn(host.frame);
        // animator and actor each show more than one of their frames
        for (String frames : new String[] {"f", "a"})
            assertTrue(seen.contains("/" + frames + "1.png") ? seen.contains("/" + frames + "2.png") || seen.contains("/" + frames + "3.png")
                : seen.contains("/" + frames + "2.png") && seen.contains("/" + frames + "3.png"));
    }

    ShadowSoundPool sounds() throws Exception
    {
        // Reaches the private soundPool of the renderer's sound cache so that its shadow can
        // report which file paths were played.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(host.service.renderer.getSoundCache()));
    }

    @Test
    public void tapPlaysSoundAndLaunchesOnDoubleTapShakePlaysSoundEvery3s() throws Exception
    {
        // shortcut_mode 2 with sound on shake; sl.7.sc gives layer 7 a shortcut to a component
        // that is not installed.
        prefs.putString("shortcut_mode", "2").putBoolean("sound_shake", true);
        start("gadgets", "sl.7.sc=com.example.none:com.example.none.Main\n", 480, 800);
        String tap = OSLWEngine.lwpExternalDir + "/gadgets/tap.wav";
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, so the test fails if the engine tries to launch the unknown shortcut target.
        shadowOf(app).checkActivities(true);
        host.engine.onCommand("android.wallpaper.tap", 400, 600, 0, null, false);
        assertTrue(sounds().wasPathPlayed(tap));
        // A single tap only plays the layer's sound.
        assertNull(shadowOf(app).getNextStartedActivity());
        host.engine.onCommand("android.wallpaper.tap", 400, 600, 0, null, false);
        // The second tap at the same point starts the select activity, with the tapped layer's
        // index 7 in extra z.
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(OSLWSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(7, select.getIntExtra("z", -1));
        for (int i = 0; i < 3; i++)
        {
            sounds().clearPlayed();
            // Readings alternate 0, 20, 0 on the first axis; only the jump to 20 at i = 1 counts
            // as a shake, and the 150 ms sleep gives the engine time to react before the check.
            host.engine.onSensorChanged(2, new float[] {i % 2 * 20, 0, 0});
            Thread.sleep(150);
            assertEquals(i == 1, sounds().wasPathPlayed(tap));
        }
    }

    @Test
    public void photoLayerShowsFolderPhotosNophotoAndWallpaperOnTap() throws Exception
    {
        File photos = new File(app.getCacheDir(), "photos");
        photos.mkdirs();
        // The folder starts empty; photo_transition is 1 and photo_transition_step is 2.
        prefs.putString("photo_folder", photos.getPath()).putString("photo_transition", "1").putString("photo_transition_step", "2");
        start("gadgets", "", 480, 800);
        SlidePhotoView photo = (SlidePhotoView) layer(6);
        // The empty folder gives a plain colour fill in place of a photo.
        assertTrue(shows(photo, "draw color -16777216"));
        // A package image copied into the folder is picked up by the photo cycle on a later frame.
        java.nio.file.Files.copy(new File("stubs/catalog/gadgets/f2.png").toPath(), new File(photos, "f2.png").toPath());
        assertTrue(shows(photo, "/f2.png"));
        // A tap on the photo layer switches it to the wallpaper image.
        host.engine.onCommand("android.wallpaper.tap", 100, 600, 0, null, false);
        assertTrue(shows(photo, "/wall.png"));
        // the whole wallpaper slice, not the square photo's crop of it
        assertTrue(drawn(((BitmapDrawable) photo.findElement(1).getDrawable()).getBitmap()).endsWith("taken from Rect(0, 0 - 280, 200)"));
        // a locked photo layer leaves the photo cycle idle, not spinning
        host.stop();
        OSLWEngine r = start("gadgets", "sl.6.d=1\n", 480, 800);
        // Thread CPU time is in nanoseconds; using under 0.3 s during 1 s of sleep shows the draw
        // thread waits rather than loops.
        long cpu = ManagementFactory.getThreadMXBean().getThreadCpuTime(r.drawThread.getId());
        Thread.sleep(1000);
        assertTrue(ManagementFactory.getThreadMXBean().getThreadCpuTime(r.drawThread.getId()) - cpu < 300000000L);
    }

    // waits until the shown photo has had the text drawn into it
    boolean shows(SlidePhotoView photo, String text) throws Exception
    {
        // Checks up to 60 times with 50 ms of frames between checks, so it gives up after about 3
        // s.
        for (int i = 0; i < 60; i++, host.run(50))
        {
            BitmapDrawable shown = (BitmapDrawable) photo.findElement(1).getDrawable();
            // The element's drawable may still be null before the first photo is set.
            if (shown != null && drawn(shown.getBitmap()).contains(text))
                return true;
        }
        return false;
    }

    @Test
    public void ownBackgroundImageLockedAndSolidColourReplaceWallpaper() throws Exception
    {
        // Own background image a3.png, locked in place.
        prefs.putBoolean("own_background", true).putBoolean("lock_background", true)
            .putString("own_background_img", new File("stubs/catalog/gadgets/a3.png").getAbsolutePath());
        start("gadgets", "", 480, 800);
        Bitmap wall = ((BitmapDrawable) layer(0).findElement(0).getDrawable()).getBitmap();
        // The wallpaper bitmap built from the image is as wide as the 480-pixel screen.
        assertEquals(480, wall.getWidth());
        assertTrue(drawn(wall).contains("/a3.png"));
        // With the background locked, its touch point x is 0.
        assertEquals(0, layer(0).getTouchPoint().x);
        host.stop();
        // clear drops the image settings, so the next start commits only the solid colour.
        prefs.clear().putBoolean("own_background_color", true).putString("own_background_color_val", "-16776961");
        start("gadgets", "", 480, 800);
        wall = ((BitmapDrawable) layer(0).findElement(0).getDrawable()).getBitmap();
        // A solid colour becomes a 1-pixel-wide bitmap filled with the stored colour, and its
        // touch point x is -1.
        assertEquals(1, wall.getWidth());
        assertTrue(drawn(wall).contains("-16776961"));
        assertEquals(-1, layer(0).getTouchPoint().x);
    }

    @Test
    public void usageTimeIsLoggedPerPackage() throws Exception
    {
        start("gadgets", "", 480, 800);
        // Releasing resources writes a usage line naming the package to the log, which
        // Robolectric's ShadowLog records.
        host.service.releaseResources();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            logged |= item.msg.contains("LWP_USAGE/TIME/gadgets");
        assertTrue(logged);
    }

    @Test
    public void sizesRectsAndCursor()
    {
        // A plain number is taken as pixels, a percentage as a share of the second argument: 25%
        // of 480 = 120.
        assertEquals(120, LwpUtils.parseSize("120", 480));
        assertEquals(120, LwpUtils.parseSize("25.0%", 480));
        assertEquals(20, LwpUtils.parseSize("4.1666665%", 480)); // rounded, not 19
        // null has no value to parse and throws.
        assertThrows(Exception.class, () -> LwpUtils.parseSize(null, 480));
        // Mode 0 maps the whole 200x100 source onto the whole 100x100 destination, mode 1 crops
        // the centre 100x100 of the source, and mode 2 keeps the whole source in a centred 100x50
        // band from y 25 to 75.
        assertArrayEquals(new int[] {0, 0, 200, 100, 0, 0, 100, 100}, LwpUtils.fitRects(0, 200, 100, 100, 100));
        assertArrayEquals(new int[] {50, 0, 150, 100, 0, 0, 100, 100}, LwpUtils.fitRects(1, 200, 100, 100, 100));
        assertArrayEquals(new int[] {0, 0, 200, 100, 0, 25, 100, 75}, LwpUtils.fitRects(2, 200, 100, 100, 100));
        // With maxIndex 2 and one repeat, advance counts 1 and 2, wraps to 0 once, counts up again
        // and then returns -1 when the repeat is used up.
        RangeCursor cursor = new RangeCursor(null);
        cursor.maxIndex = 2;
        cursor.repeatLimit = 1;
        cursor.reset();
        String walk = "";
        for (int i = 0; i < 6; i++)
            walk += cursor.advance() + " ";
        assertEquals("1 2 0 1 2 -1 ", walk);
        // With wrap set and no repeat limit, advance bounces and gives each end index twice: 1, 2,
        // 2, 1, 0, 0.
        cursor.wrap = true;
        cursor.repeatLimit = -1;
        cursor.reset();
        walk = "";
        for (int i = 0; i < 6; i++)
            walk += cursor.advance() + " ";
        assertEquals("1 2 2 1 0 0 ", walk);
    }

    @Test
    public void savedSettingsKeysAndErrorCodes() throws Exception
    {
        // Stored as an int; start commits it.
        prefs.putInt("photo_border", 10);
        OSLWEngine r = start("gadgets", "", 480, 800);
        layer(1).setAlpha(77);
        layer(1).setPosition(120, 10);
        // Saving writes the live layers back to the mod file that is read below.
        assertTrue(r.saveSettings());
        Properties saved = LwpUtils.loadProperties(OSLWEngine.modDir + "/gadgets");
        assertEquals("77", saved.getProperty("sl.1.alpha"));
        assertEquals("25.0%", saved.getProperty("sl.1.x")); // 120 of 480
        // Layer 1 was given no touch point, and that is saved as -1.
        assertEquals("-1", saved.getProperty("sl.1.px"));
        host.stop();
        // load2 returns 0 on success and re-reads the saved alpha of 77.
        assertEquals(0, r.load2("gadgets"));
        assertEquals(77, layer(1).getAlpha());
        // saves keep the live photo layer's rect, a reload puts it back there
        Rect photo = layer(6).getRect();
        r.saveSettings();
        // A second save right after the first still succeeds and leaves the photo layer where it
        // was.
        assertTrue(r.saveSettings());
        assertEquals(photo, layer(6).getRect());
        assertEquals(0, r.load2("gadgets"));
        assertEquals(photo, layer(6).getRect());
        // a 320x480 layout on 480x800 (scale 3): percentages as pixels, a gradient at its own x,y
        LwpUtils.writeFile(OSLWEngine.lwpExternalDir + "/gadgets/oslw.xml", "<screen w=\"320\" h=\"480\">"
            + "<wallpaper x=\"5%\" y=\"5%\" w=\"20%\" h=\"10%\"><image x=\"0\" y=\"0\" w=\"100%\" h=\"100%\" bmp=\"wall.png\"/></wallpaper>"
            + "<wallpaper x=\"16\" y=\"24\" w=\"64\" h=\"48\"><image x=\"0\" y=\"0\" w=\"64\" h=\"48\" bmp=\"wall.png\"/></wallpaper>"
            + "<background x=\"40\" y=\"60\" w=\"10\" h=\"10\"/></screen>");
        // Deleting the mod file keeps the saved settings from overriding the new layout.
        new File(OSLWEngine.modDir + "/gadgets").delete();
        assertEquals(0, r.load2("gadgets"));
        // x = 5% of 320 = 16 and y = 5% of 480 = 24, times 3 give 48 and 72; w = 20% of 320 = 64
        // and h = 10% of 480 = 48 give 192 by 144.
        assertEquals(new Rect(48, 72, 240, 216), layer(0).getRect());
        // The second wallpaper, given in pixels as 16, 24, 64 by 48, scales to the same rect.
        assertEquals(layer(1).getRect(), layer(0).getRect());
        assertEquals(layer(1).getElement(0).getBounds(), layer(0).getElement(0).getBounds());
        // The background at 40, 60 with size 10 by 10 becomes 120, 180 to 150, 210, with its
        // gradient element at 0, 0 and 30 wide.
        assertEquals(new Rect(120, 180, 150, 210), layer(2).getRect());
        assertEquals(new Rect(0, 0, 30, 30), layer(2).getElement(0).getBounds());
        LwpUtils.writeFile(OSLWEngine.lwpExternalDir + "/gadgets/oslw.xml", "<screen><wallpaper x=");
        // Truncated XML fails with 1004, which maps to the layout error text.
        assertEquals(1004, r.load2("gadgets"));
        assertEquals(app.getString(R.string.errlwpxml), r.getErrorText(1004));
        new File(OSLWEngine.defaultFile).delete();
        // Without the default file, reload returns 1001; once the mod directory is emptied as well
        // it returns 1000, the I/O error.
        assertEquals(1001, r.reload());
        LwpUtils.cleanDir(new File(OSLWEngine.modDir), true);
        assertEquals(1000, r.reload());
        assertEquals(app.getString(R.string.errio), r.getErrorText(1000));
        set(r, "isLoading", true);
        // load2 refuses with 1007 while a load is marked as in progress.
        assertEquals(1007, r.load2("gadgets"));
    }
}

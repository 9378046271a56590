/*
 * Stateless helpers grouped by concern, sharing only a random generator. Most file helpers turn
 * failures into null, false or code 1002 instead of throwing, while the size parsers throw on bad
 * input. The package helpers work on paths held in OSLWEngine fields, so those must be set before
 * checkStorage, markInstalled or saveLwp run. applyLwp and notifyChanged reach the running
 * wallpaper through OSLWService.requestReload.
 */
package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;

/**
 * Static helpers shared by the engine, the settings and the manager screens: files and lists
 * under the base folder, package unpacking, sizes and rectangles, bitmaps, dialogs, the stored
 * account and usage logging.
 */
public final class LwpUtils
{
	// handle types for drawHandle; -1 draws the plain handle
	public static final int handlePinned = 0;
	public static final int handleLocked = 1;
	public static final int handleMoving = 2;

	/**
	 * One shared generator serves every randomInt call.
	 */
	private static final Random rand = new Random();

	private LwpUtils()
	{
	}

	public static void log(String msg)
	{
		Log.d("OSLW2.2.0", msg);
	}

	/**
	 * Pixels ("120") or a percentage of ref ("25.0%"). A missing or malformed value throws.
	 */
	public static int parseSize(String value, int ref)
	{
		String v = value.trim();
		if (v.endsWith("%"))
		{
			// Example: "25%" with ref 800 gives 200, rounded, while "120.7" gives 120, truncated.
			return Math.round(Float.parseFloat(v.substring(0, v.length() - 1)) * ref / 100f);
		}
		return (int)Float.parseFloat(v);
	}

	/**
	 * Layout units, which the caller scales by OSLWEngine.scale: pixels as they are, or a
	 * percentage of the already scaled ref divided by that scale. A missing or malformed value
	 * throws.
	 */
	public static int parseDimension(String value, int ref)
	{
		String v = value.trim();
		if (v.endsWith("%"))
		{
			// Example: "50%" of ref 720 with scale 1.5 gives 720 × 0.5 / 1.5 = 240, which the
			// caller's scaling turns back into 360.
			return Math.round(Float.parseFloat(v.substring(0, v.length() - 1)) * ref / 100f / OSLWEngine.scale);
		}
		return (int)Float.parseFloat(v);
	}

	/**
	 * Index of name in names ignoring case, or -1.
	 */
	public static int indexOf(String name, String[] names)
	{
		// A null name never matches and gives -1.
		for (int i = 0; name != null && i < names.length; i++)
		{
			if (name.equalsIgnoreCase(names[i]))
				return i;
		}
		return -1;
	}

	/**
	 * A random int from 0 to n - 1.
	 */
	public static int randomInt(int n)
	{
		// n must be positive, or Random.nextInt throws.
		return rand.nextInt(n);
	}

	/**
	 * Source and destination rectangles (left, top, right, bottom each) to draw a srcW x srcH
	 * image on a dstW x dstH area. Mode 0 stretches the whole image, mode 1 fills the area and
	 * crops the centre of the image, mode 2 fits the whole image centred in the area.
	 */
	public static int[] fitRects(int mode, int srcW, int srcH, int dstW, int dstH)
	{
		// Indexes 0 to 3 hold the source rectangle and 4 to 7 the destination. Mode 0, or any
		// other unknown mode, keeps both whole.
		int[] r = {0, 0, srcW, srcH, 0, 0, dstW, dstH};
		if (mode == 1)
		{
			// crop the source to the destination's aspect ratio
			if ((long)srcW * dstH > (long)srcH * dstW)
			{
				// Products are taken as long so large sizes do not overflow. Example: 1000x500 on
				// 400x400 is wider than the area, so w = 500 × 400 / 400 = 500 and the source
				// spans 250 to 750.
				int w = (int)((long)srcH * dstW / dstH);
				r[0] = (srcW - w) / 2;
				r[2] = r[0] + w;
			}
			else
			{
				// A taller source keeps its full width and gives up a centred strip in the
				// destination's proportion.
				int h = (int)((long)srcW * dstH / dstW);
				r[1] = (srcH - h) / 2;
				r[3] = r[1] + h;
			}
		}
		else if (mode == 2)
		{
			// shrink the destination to the source's aspect ratio
			if ((long)srcW * dstH > (long)srcH * dstW)
			{
				// Example: 1000x500 on 400x400 gives h = 400 × 500 / 1000 = 200, placed from 100
				// to 300, which leaves bars above and below.
				int h = (int)((long)dstW * srcH / srcW);
				r[5] = (dstH - h) / 2;
				r[7] = r[5] + h;
			}
			else
			{
				// A taller source takes the full height, centred horizontally with bars on both
				// sides.
				int w = (int)((long)dstH * srcW / srcH);
				r[4] = (dstW - w) / 2;
				r[6] = r[4] + w;
			}
		}
		return r;
	}

	/**
	 * The largest power of two that still decodes the image at least w x h.
	 */
	public static int calcSampleSize(String path, int w, int h)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header; a file that cannot be read leaves the sample at 1 for positive
		// sizes.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: 4000x3000 for 1000x750 tries 2 (2000x1500, ok), then 4 (1000x750, ok), then 8
		// (500x375, too small), and returns 4.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h)
			sample *= 2;
		return sample;
	}

	public static Bitmap loadBitmap(String path, int w, int h)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoded bitmap is at least w x h and is not scaled down to exactly that size.
		options.inSampleSize = calcSampleSize(path, w, h);
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean pathExists(String path, boolean isDir)
	{
		File f = new File(path);
		// A missing path gives false either way.
		return isDir ? f.isDirectory() : f.isFile();
	}

	/**
	 * The file's text without surrounding white space, or null when it cannot be read.
	 */
	public static String readFile(String path)
	{
		try
		{
			InputStream in = new FileInputStream(path);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// Decoded as UTF-8 and trimmed, so a trailing newline in a key file does not end up in
			// the key.
			return out.toString("UTF-8").trim();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean writeFile(String path, String text)
	{
		try
		{
			// Creates or overwrites the file; a failure is logged and returns false.
			FileOutputStream out = new FileOutputStream(path);
			out.write(text.getBytes("UTF-8"));
			out.close();
			return true;
		}
		catch (Exception e)
		{
			log("LwpUtils.writeFile() " + path + ": " + e);
			return false;
		}
	}

	public static boolean copyFile(String from, String to)
	{
		try
		{
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			copy(in, out);
			in.close();
			out.close();
			return true;
		}
		catch (Exception e)
		{
			log("LwpUtils.copyFile() " + from + ": " + e);
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException
	{
		// Streams in 8 KiB chunks until read reports the end; neither stream is closed here.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}

	/**
	 * Deletes everything below dir, and dir itself when deleteSelf is set.
	 */
	public static void cleanDir(File dir, boolean deleteSelf)
	{
		File[] files = dir.listFiles();
		// A null listing, for a missing folder or a plain file, removes nothing below it.
		for (int i = 0; files != null && i < files.length; i++)
		{
			// Sub-folders are emptied before their own delete, since delete only works on empty
			// folders.
			if (files[i].isDirectory())
				cleanDir(files[i], true);
			else
				files[i].delete();
		}
		if (deleteSelf)
			dir.delete();
	}

	/**
	 * Unpacks a zip stream into dir. Returns 0, or 1002 when the stream is missing or is not a
	 * package.
	 */
	public static int unpackStream(InputStream stream, String dir)
	{
		if (stream == null)
			return 1002;
		int count = 0;
		try
		{
			ZipInputStream zip = new ZipInputStream(stream);
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
			{
				File f = new File(dir, entry.getName());
				if (entry.isDirectory())
				{
					f.mkdirs();
					continue;
				}
				// Entries can come without their folder entries, so the parent folders are made
				// for every file.
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				copy(zip, out);
				out.close();
				// Only files count; folder entries alone do not make a package.
				count++;
			}
			zip.close();
		}
		catch (Exception e)
		{
			log("LwpUtils.unpackStream() " + dir + ": " + e);
			return 1002;
		}
		// A stream with no file entries, such as one that is not a zip, gives 1002 just like a
		// read error.
		return count > 0 ? 0 : 1002;
	}

	public static int unpackFile(String path, String dir)
	{
		try
		{
			// A missing file throws here and also gives 1002.
			return unpackStream(new FileInputStream(path), dir);
		}
		catch (Exception e)
		{
			return 1002;
		}
	}

	/**
	 * The properties of a file, or null when it cannot be read.
	 */
	public static Properties loadProperties(String path)
	{
		try
		{
			// Loaded as ISO-8859-1 with escapes, the format Properties.load uses on a byte stream.
			Properties props = new Properties();
			FileInputStream in = new FileInputStream(path);
			props.load(in);
			in.close();
			return props;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static boolean storeProperties(Properties props, String path)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(path);
			// Writes an empty comment header; the order of the keys is not kept.
			props.store(out, "");
			out.close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Packages of My Store: the list file holds key=name.
	 */
	public static int getStoreCount()
	{
		// A missing list counts as 0 packages.
		Properties list = loadProperties(OSLWEngine.listFile);
		return list == null ? 0 : list.size();
	}

	public static void removeFromList(String listPath, String key)
	{
		Properties list = loadProperties(listPath);
		// The file is rewritten only when the key was actually listed.
		if (list != null && list.remove(key) != null)
			storeProperties(list, listPath);
	}

	/**
	 * Lists an installed package in My Store; a name already listed for it stays, else its key
	 * is its name.
	 */
	public static void markInstalled(String key)
	{
		Properties list = loadProperties(OSLWEngine.listFile);
		// A missing or unreadable list starts empty, so the file is then created with just this
		// key.
		if (list == null)
			list = new Properties();
		if (list.getProperty(key) == null)
		{
			list.setProperty(key, key);
			storeProperties(list, OSLWEngine.listFile);
		}
	}

	/**
	 * The first key of the list in sorted order, or null when the list is empty.
	 */
	public static String readActiveKey(String listPath)
	{
		Properties list = loadProperties(listPath);
		if (list == null || list.isEmpty())
			return null;
		// Keys sort as strings: "a.17" comes before "b", and "10" before "9".
		Object[] keys = list.keySet().toArray();
		Arrays.sort(keys);
		return (String)keys[0];
	}

	/**
	 * Saves a copy of the package key (file, preview and saved layer settings) under a new key
	 * and lists it under name.
	 */
	public static boolean saveLwp(String dir, String key, String name)
	{
		// Example: saving key "sea" gives "sea." followed by the current milliseconds, so repeated
		// saves of one key get distinct keys unless two fall in the same millisecond.
		String newKey = key + "." + System.currentTimeMillis();
		// Only the package file itself must copy; without it nothing else is written and false is
		// returned.
		if (!copyFile(dir + "/" + key, dir + "/" + newKey))
			return false;
		// The preview copy may fail, as when the package has no preview, without failing the save.
		copyFile(dir + "/" + key + ".p", dir + "/" + newKey + ".p");
		if (pathExists(OSLWEngine.modDir + "/" + key, false))
			copyFile(OSLWEngine.modDir + "/" + key, OSLWEngine.modDir + "/" + newKey);
		Properties list = loadProperties(OSLWEngine.listFile);
		if (list == null)
			list = new Properties();
		list.setProperty(newKey, name);
		// The result is whether the list file was written.
		return storeProperties(list, OSLWEngine.listFile);
	}

	/**
	 * Makes key the package on the home screen; the running wallpaper reloads it when it is
	 * shown again.
	 */
	public static void applyLwp(Context context, String key)
	{
		// The key file is written before the reload is asked for, so the reload reads the new key.
		writeFile(OSLWEngine.defaultFile, key);
		OSLWService.requestReload();
	}

	/**
	 * A package's files changed: the running wallpaper reloads when it shows that package.
	 */
	public static void notifyChanged(String key)
	{
		OSLWService service = OSLWService.getInstance();
		// key must not be null; with no service or no renderer, nothing happens.
		if (service != null && service.renderer != null && key.equals(service.renderer.getLwpName()))
			OSLWService.requestReload();
	}

	/**
	 * Whether external storage is mounted; with create, the base folders are made too.
	 */
	public static boolean checkStorage(boolean create)
	{
		// Read-only or removed storage counts as not ready.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return false;
		if (create && OSLWEngine.lwpDir != null)
		{
			// The base folder is the parent of lwpDir, and tmp sits beside it. mkdirs does no harm
			// for folders that already exist, and modDir and cacheDir must be set whenever lwpDir
			// is.
			String base = new File(OSLWEngine.lwpDir).getParent();
			new File(base + "/tmp").mkdirs();
			new File(OSLWEngine.lwpDir).mkdirs();
			new File(OSLWEngine.modDir).mkdirs();
			new File(OSLWEngine.cacheDir).mkdirs();
		}
		return true;
	}

	public static void showAlert(Context context, String title, int icon, String message)
	{
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok, null).create().show();
	}

	public static void showMessage(Context context, String title, String message)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok, null).create().show();
	}

	public static void showNotReady(Context context)
	{
		showAlert(context, context.getString(R.string.warning), R.drawable.warning, context.getString(R.string.errio));
	}

	/**
	 * Clears the surface and writes text in the middle of it.
	 */
	public static void drawMessage(Context context, Paint paint, SurfaceHolder holder, String text)
	{
		Canvas canvas = null;
		try
		{
			// lockCanvas can give null, as before the surface exists; nothing is drawn then.
			canvas = holder.lockCanvas();
			if (canvas != null)
			{
				canvas.drawColor(Color.BLACK);
				// The caller's paint keeps this style, the white colour and size 25 afterwards.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				paint.setTextSize(25.0f);
				// wrapped to the surface width and centred, as the pressset hint is
				StaticLayout layout = new StaticLayout(text, new TextPaint(paint), canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
				// Example: an 800-pixel surface and a 100-pixel text block start the text at 350.
				canvas.translate(0, (canvas.getHeight() - layout.getHeight()) / 2);
				layout.draw(canvas);
			}
		}
		finally
		{
			// Posted in finally, so a failed draw still releases the canvas.
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Outlines a layer in the editor with a round handle at its centre: green when pinned, grey
	 * when locked, orange when moving, white otherwise; the selected layer's handle is filled.
	 */
	public static void drawHandle(Context context, Canvas canvas, Paint paint, Rect rect, int type, boolean selected)
	{
		int color = type == handlePinned ? 0xff40c040 : type == handleLocked ? 0xff808080
			: type == handleMoving ? 0xffff9020 : 0xffffffff;
		// Style and colour are restored at the end, but the stroke width stays at 2.
		Paint.Style style = paint.getStyle();
		int oldColor = paint.getColor();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		canvas.drawRect(rect, paint);
		// Only the centre circle reflects selection; the outline is always stroked.
		paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), 12.0f, paint);
		paint.setStyle(style);
		paint.setColor(oldColor);
	}

	/**
	 * "5 minutes ago" and the like for a time in milliseconds.
	 */
	public static String formatTimeAgo(Context context, long time)
	{
		// Times less than a minute apart are shown in whole minutes.
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * Uses the content ClipboardManager's setText, which replaces the current clip with plain
	 * text.
	 */
	public static void copyText(Context context, String text)
	{
		((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	/**
	 * The contact name for a phone number, or null.
	 */
	public static String lookupContactName(Context context, String number)
	{
		Cursor c = null;
		try
		{
			// The number is URL-encoded into the phone lookup path, so symbols such as + survive.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			c = context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			// Only the first match is taken; a missing permission or any other failure gives null.
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			// Closed in finally, also after a failed read.
			if (c != null)
				c.close();
		}
	}

	/**
	 * GETs url and reads the answer as properties; null when there is none.
	 */
	public static Properties sendRequest(String url)
	{
		// The request runs on the calling thread, so callers must stay off the UI thread.
		return readResponse(new HttpRequestTask(url).executeGet());
	}

	/**
	 * The body of a response as properties; null for no response.
	 */
	public static Properties readResponse(HttpResponse response)
	{
		if (response == null)
			return null;
		try
		{
			Properties props = new Properties();
			InputStream in = response.getEntity().getContent();
			// Read through a UTF-8 reader, unlike loadProperties, so non-Latin text in answers
			// survives.
			props.load(new java.io.InputStreamReader(in, "UTF-8"));
			in.close();
			return props;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static void saveAccount(Context context, String username, String password)
	{
		// commit writes synchronously, so a later getCredentials on any screen sees the new pair.
		context.getSharedPreferences("OSLW", Context.MODE_PRIVATE).edit().putString("username", username)
			.putString("password", password).commit();
	}

	/**
	 * The stored user name and password, or null when no account is stored.
	 */
	public static String[] getCredentials(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("OSLW", Context.MODE_PRIVATE);
		String username = prefs.getString("username", null);
		// An account with no stored password gives an empty one.
		return username == null ? null : new String[] {username, prefs.getString("password", "")};
	}

	/**
	 * The licence key of this install. No licence service serves this build, so there is none.
	 */
	public static String getLicenseKey(Context context)
	{
		return null;
	}

	/**
	 * Whether this app's wallpaper is the active live wallpaper.
	 */
	public static boolean isActivated(Context context)
	{
		WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
		// False when a static wallpaper or another app's live wallpaper is set.
		return info != null && context.getPackageName().equals(info.getPackageName());
	}

	/**
	 * Logs how long a package was in use through the usage analytics.
	 */
	public static void logUsage(String name, long seconds)
	{
		// Seconds are cast to int for the event value, and a null name logs nothing.
		if (name != null)
			SkinManager.trackEvent("LWP_USAGE", "TIME", name, (int)seconds);
	}

	/**
	 * Does the same as logUsage.
	 */
	public static void saveIdle(String name, long seconds)
	{
		logUsage(name, seconds);
	}
}

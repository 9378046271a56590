/*
 * Holds a live wallpaper's title, id, path and timestamp, together with a 128x128 preview built
 * once in the constructor. The image at path is loaded within 256x256, fitted into the square and
 * framed with a white border. If loading or drawing fails, the error is swallowed and getThumbnail
 * may return null.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Thumbnail
{
    /** 标题名 */
    private String name;
    /** LWP 的ID */
    private int id;
    /** 本地URI */
    private String path;
    /** conver image更新的时间戳 */
    private long lastModified;
    /** preview(conver images) */
    private Bitmap thumbnail;

    public Thumbnail(String name, int id, long lastModified, String path)
    {
        this.name = name;
        this.id = id;

        this.lastModified = lastModified;
        this.path = path;

        try
        {
            Bitmap bitmap = LwpUtils.loadBitmap(this.path, 256, 256);

            // The first four values are the source rectangle and the last four the destination
            // rectangle, in the order drawBitmap uses them below.
            int[] coords = LwpUtils.fitRects(1, bitmap.getWidth(), bitmap.getHeight(),
                128, 128);

            thumbnail = Bitmap.createBitmap(
                128, 128,
                Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(thumbnail);

            final Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the rectangle's edges, so of the 10-pixel width only the
            // inner 5 pixels fall inside the 128x128 bitmap.
            paint.setStrokeWidth(10);
            paint.setColor(Color.WHITE);

            canvas.drawBitmap(
                bitmap, new Rect(coords[0], coords[1], coords[2], coords[3]),
                new Rect(coords[4], coords[5], coords[6], coords[7]), paint);
            // 白色边框
            canvas.drawRect(
                0, 0,
                128, 128, paint);

            // Only the small preview is kept, so the loaded source bitmap is released once it has
            // been drawn.
            bitmap.recycle();
        }
        catch (OutOfMemoryError e)
        {
            // ignore it here
        }
        catch (Exception e)
        {
            // ignore it here
        }
    }

    public final String getName()
    {
        return name;
    }

    public final int getId()
    {
        return id;
    }

    public final long getLastModified()
    {
        return lastModified;
    }

    public final Bitmap getThumbnail()
    {
        return thumbnail;
    }
}

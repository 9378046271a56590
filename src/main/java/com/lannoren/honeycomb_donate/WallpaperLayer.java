/*
 * A layer that draws its image parts on every draw and cycles through its frame parts, one at a
 * time. The frame index advances inside draw, based on the time since the last change. frameCount
 * and frameDelay are set while the layer's tags are parsed, so the cycle length is fixed by then.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Canvas;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * 壁纸 ("wallpaper") and 动画 ("animator"): image parts are always drawn, frame parts one at a
 * time, each for the delay in ms. Element 0 of a wallpaper is its bitmap.
 */
public final class WallpaperLayer extends Screenlet
{
    /** 图片, 帧 */
    private String[] partNames = { "image", "frame" };

    private int frameDelay = 100;
    private int frameCount, frame;
    private long lastFrameTime;

    public WallpaperLayer(String name)
    {
        super(name);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (!enabled) { return; }

        // lastFrameTime starts at 0, so the first draw advances at once: with 3 frames the first
        // frame shown is 1. After that the frame goes 2, 0, 1, ... each time frameDelay ms have
        // passed, and a delay of 0 advances on every draw.
        if (frameCount > 0 && System.currentTimeMillis() - lastFrameTime >= frameDelay)
        {
            frame = (frame + 1) % frameCount;
            lastFrameTime = System.currentTimeMillis();
        }

        int count = getElementCount();
        int frameIndex = 0;
        for (int i = 0; i < count; i++)
        {
            Element element = getElement(i);
            // Image parts short-circuit before the counter, so frameIndex counts frame parts only.
            // For image, frame, frame, frame with frame 1, the image and the second frame part are
            // drawn.
            if (element.getType() == 0 || frameIndex++ == frame)
            {
                drawElement(element, canvas);
            }
        }
    }

    @Override
    public final boolean parseComponent(String tag, XmlPullParser parser)
    {
        try
        {
            // <delay value="200" />
            if ("delay".equalsIgnoreCase(tag))
            {
                // A missing or non-numeric value throws. The exception is caught below, and the
                // tag is reported as not handled.
                frameDelay = Integer.parseInt(parser.getAttributeValue(null, "value"));
                return true;
            }

            int type = LwpUtils.indexOf(tag, partNames);
            if (type >= 0)
            {
                addElement(new Element(this, type, parser));
                if (type == 1)
                {
                    // Only frame parts count toward the cycle length.
                    frameCount++;
                }
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "SLWallpaper.initComponent() <" + tag + "> exception: " + e.toString());
        }

        return false;
    }
}

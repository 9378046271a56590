/*
 * Layer that draws its parts in layout order. The time part shows the current time, formatted
 * fresh on every draw, and every other part is drawn as a plain element. parseComponent maps each
 * tag to its index in partNames, which becomes the element type that draw checks.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * 数字时钟: the time part shows the time as text in its "format" (default HH:mm), with the font,
 * size and colour of the part.
 */
public final class DigitalClockLayer extends Screenlet
{
    /**
     * The index is the element type: 0 dial, 1 time, 2 cover. Reordering the array changes which
     * part gets the time text.
     */
    private String[] partNames = { "dial", "time", "cover" };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DigitalClockLayer(String name)
    {
        super(name);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (!enabled) { return; }

        int count = getElementCount();
        for (int i = 0; i < count; i++)
        {
            Element element = getElement(i);
            if (element.getType() == 1)
            {
                String format = element.getAttribute("format");
                // Locale.US keeps the digits and names fixed whatever the device locale; for
                // example, "HH:mm" at 9:05 pm gives "21:05".
                SimpleDateFormat formatter = new SimpleDateFormat(format == null ? "HH:mm" : format, Locale.US);
                drawText(element, canvas, formatter.format(Calendar.getInstance().getTime()), paint);
            }
            else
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
            int type = LwpUtils.indexOf(tag, partNames);
            if (type >= 0)
            {
                addElement(new Element(this, type, parser));
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "SLDigitalClock.initComponent() <" + tag + "> exception: " + e.toString());
        }

        // Unknown tags return false.
        return false;
    }
}

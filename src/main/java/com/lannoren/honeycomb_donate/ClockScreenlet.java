/*
 * Draws a clock whose dial and cover parts are plain elements and whose hour part swaps its bitmap
 * according to the current hour. parseComponent fills a map from two-digit hour keys to image
 * paths out of bitmap tags. It builds elements from dial, hour and cover tags and turns a gmt tag
 * into a minute shift from the device's time zone. draw then formats the shifted time and looks
 * the hour up in that map.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Canvas;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

/**
 * 时钟
 */
public final class ClockScreenlet extends Screenlet
{
    /** 指针 */
    private String[] partNames = { "dial", "hour", "cover" };

    /** 时间format */
    private String timeFormat = "HHmmss";
    /** 时区偏移. 默认使用手机所在时区(Default TimeZone) */
    private int gmtOffset, localOffset, offsetMinutes;

    private int hour;


    /** bitmap cache */
    private Hashtable bitmaps;

    public ClockScreenlet(String name)
    {
        super(name);

        bitmaps = new Hashtable();

        // Both offsets start as the device zone's raw offset in minutes, which leaves out daylight
        // saving; a zone at UTC+8 gives 480.
        gmtOffset = localOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60;
        offsetMinutes = 0;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (!enabled) { return; }

        int count = getElementCount();

        // HHmmss yields six digits in 24-hour time, so 07:05:09 becomes "070509" and the first two
        // characters are the hour.
        SimpleDateFormat simpleDateFormater = new SimpleDateFormat(timeFormat, Locale.US);

        Calendar calendar = Calendar.getInstance();
        // The calendar runs in the device zone, so adding offsetMinutes moves it to the zone set
        // by the gmt tag.
        if (offsetMinutes != 0)
        {
            calendar.add(Calendar.MINUTE, offsetMinutes);
        }

        String timeString = simpleDateFormater.format(calendar.getTime());
        hour = Integer.parseInt(timeString.substring(0, 2));

        for (int i = 0; i < count; i++)
        {
            Element element = getElement(i);
            switch (element.getType())
            {
                case 0 :
                case 2 : {
                    drawElement(element, canvas);
                    break;
                }
                case 1 : {
                    // The key is the two-digit hour, e.g. "07" at 07:xx.
                    String key = timeString.substring(0, 2);
                    // An hour that has no bitmap tag gets a null path here.
                    String path = (String) bitmaps.get(key);
                    element.setDrawable(desktop.getImageCache().getDrawable(path));
                    drawElement(element, canvas);
                    break;
                }
            }
        }
    }

    @Override
    public final boolean parseComponent(String tag, XmlPullParser parser)
    {
        try
        {
            if ("bitmap".equalsIgnoreCase(tag)) {
                // <bitmap key="00" bmp="00" />
                String key = parser.getAttributeValue(null, "key");
                String bitmap = parser.getAttributeValue(null, "bmp");

                LwpUtils.log("set [" + key + "]=" + bitmap);
                bitmaps.put(key, bitmap);
                return true;
            }

            if ("gmt".equalsIgnoreCase(tag)) {
                gmtOffset = Integer.parseInt(parser.getAttributeValue(null, "value"));

                // Each branch comes to gmtOffset minus localOffset; with a device at 480 and
                // value="0", offsetMinutes is -480, so draw shows the time eight hours earlier.
                if (gmtOffset > localOffset)
                { // 正值
                    offsetMinutes = gmtOffset - localOffset;
                }
                else if (localOffset > gmtOffset)
                { // 负值
                    offsetMinutes = (localOffset - gmtOffset) * -1;
                }
                else
                { // 相等, 零
                    offsetMinutes = 0;
                }

                return true;
            }

            // The tag's position in partNames becomes the element type that draw switches on: dial
            // 0, hour 1, cover 2.
            int type = LwpUtils.indexOf(tag, partNames);
            if (type >= 0)
            {
                // 构建指针对象
                Element element = new Element(this, type, parser);
                addElement(element);

                return true;
            }
        }
        catch (Exception e)
        {
            // Any parse error ends here and the method returns false, which makes Screenlet.init
            // disable this screenlet.
            Log.e("OSLW2.2.0", "SLHClock.initComponent() <" + tag + "> exception: " + e.toString());
        }

        return false;
    }
}

/*
 * A wallpaper layer that registers an SmsReceiver, which is given this layer, for incoming SMS
 * broadcasts once it is initialised. showMessage turns drawing on. draw then paints the parts,
 * printing senderName and body into their text elements, until the next tap clears the flag. The
 * parts come from parseComponent, where each tag's position in partNames becomes its element type.
 */
package com.lannoren.honeycomb_donate;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * 短信框: shows the last incoming SMS, its sender (the contact name when known) and text, until it
 * is tapped away.
 */
public final class SmsBoxLayer extends Screenlet
{
    /**
     * A tag's index here becomes its element type: box 0, sender 1, body 2, cover 3. The cases in
     * draw rely on these numbers.
     */
    private String[] partNames = { "box", "sender", "body", "cover" };

    String sender, senderName, body;
    private boolean showing;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BroadcastReceiver receiver;

    public SmsBoxLayer(String name)
    {
        super(name);
    }

    @Override
    public final void onInit()
    {
        receiver = new SmsReceiver(this);
        desktop.getContext().registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    final void showMessage()
    {
        showing = true;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        // The parsed elements exist from the start, but nothing is drawn until showMessage has
        // run.
        if (!enabled || !showing) { return; }

        int count = getElementCount();
        for (int i = 0; i < count; i++)
        {
            Element element = getElement(i);
            switch (element.getType())
            {
                // Type 1 prints senderName, not the raw sender field.
                case 1 :
                    drawText(element, canvas, senderName, paint);
                    break;
                case 2 :
                    drawText(element, canvas, body, paint);
                    break;
                default :
                    // Box, cover and any other type are drawn as plain elements.
                    drawElement(element, canvas);
            }
        }
    }

    @Override
    public final boolean onTap(int x, int y)
    {
        // The base tap handling runs first. While a message is showing, the tap also dismisses it
        // and counts as a hit, even outside the layer.
        boolean hit = super.onTap(x, y);
        if (showing)
        {
            showing = false;
            hit = true;
        }
        return hit;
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
            // A bad tag's exception is logged, and the tag is reported as not handled.
            Log.e("OSLW2.2.0", "SLSmsBox.initComponent() <" + tag + "> exception: " + e.toString());
        }

        return false;
    }

    @Override
    public final void onPause()
    {
        // unregisterReceiver throws when the receiver is no longer registered. The exception is
        // ignored, so a second pause does not fail.
        if (receiver != null)
        {
            try
            {
                desktop.getContext().unregisterReceiver(receiver);
            }
            catch (Exception e)
            {}
        }
    }
}

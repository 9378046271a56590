/*
 * Draws a compass whose pointer part is rotated back by heading[0] while the dial and cover parts
 * stay fixed. The pivot comes from a center tag, otherwise from the dial's bounds centre,
 * otherwise from half the screenlet size in onInit, and onInit then multiplies it by the engine
 * scale. onInit also registers an orientation-sensor listener built with this screenlet. onPause
 * and hiding unregister that listener, and showing registers it again.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import org.xmlpull.v1.XmlPullParser;

/**
 * 指南针
 */
public final class CompassScreenlet extends Screenlet
{

    private String[] partNames = { "dial", "pointer", "cover" };
    private int pivotX = -1;
    private int pivotY = -1;
    private int basePivotX;
    private int basePivotY;

    private SensorManager sensorManager;

    /**
     * A one-slot array holding the angle in degrees that draw turns the pointer back by.
     */
    float[] heading = new float[]{0f};

    private final SensorListener sensorListener = new SensorValueListener(this);

    public CompassScreenlet(String name)
    {
        super(name);
    }

    @Override
    public final void onInit()
    {
        // Negative only when neither a center tag nor a dial element has set the pivot.
        if (pivotX < 0 || pivotY < 0)
        {
            basePivotX = pivotX = width / 2;
            basePivotY = pivotY = height / 2;
        }

        // Base and current pivot are scaled together, so later calls to scale start from this
        // density-adjusted base.
        basePivotX = pivotX = (int) (OSLWEngine.scale * pivotX);
        basePivotY = pivotY = (int) (OSLWEngine.scale * pivotY);

        sensorManager = (SensorManager) desktop.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener,  SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (!enabled) { return; }

        int count = getElementCount();
        for (int i = 0; i < count; i++)
        {
            Element element = getElement(i);
            switch (element.getType())
            {
                case 0 :
                case 2 :
                {
                    drawElement(element, canvas);
                    break;
                }
                case 1 : {
                    // The save and restore confine the rotation to the pointer, so the cover drawn
                    // after it is not turned.
                    canvas.save();
                    if (isTouchPointSet())
                    {
                        // Canvas rotation is clockwise for positive degrees, so a heading of 90
                        // turns the pointer 90 degrees counter-clockwise. With a touch point, the
                        // pivot is measured from that point without the engine offset, as in
                        // drawElement.
                        canvas.rotate(-heading[0], touchPoint.x + pivotX, touchPoint.y + pivotY);
                    }
                    else
                    {
                        canvas.rotate(-heading[0], x + pivotX + OSLWEngine.offsetX, y + pivotY + OSLWEngine.offsetY);
                    }
                    drawElement(element, canvas);
                    canvas.restore();
                    break;
                }
            }
        }
    }

    @Override
    public final boolean scale(float f)
    {
        // The pivot is rescaled only when the base class accepted the factor, and always from the
        // base, so factors don't compound: a base of 50 gives 75 at 1.5 and 100 at 2.
        if (super.scale(f))
        {
            pivotX = (int) (basePivotX * f);
            pivotY = (int) (basePivotY * f);
            return true;
        }
        return false;
    }

    @Override
    public final boolean parseComponent( String tag, XmlPullParser parser )
    {
        try
        {
            if ("center".equalsIgnoreCase(tag))
            {
                pivotX = basePivotX = Integer.parseInt(parser.getAttributeValue(null, "x"));
                pivotY = basePivotY = Integer.parseInt(parser.getAttributeValue(null, "y"));
                return true;
            }

            int type = LwpUtils.indexOf(tag, partNames);

            if (type >= 0)
            {
                Element element = new Element(this, type, parser);
                addElement(element);

                // 未配置中心点时使用表盘中心
                if (type == 0 && (pivotX < 0 || pivotY < 0))
                {
                    // A center tag placed before the dial keeps its pivot; one placed after the
                    // dial overwrites the pivot taken from the dial.
                    Rect bounds = element.getBounds();
                    // Midpoint of the dial bounds: left 10 and right 110 give 60.
                    pivotX = basePivotX = bounds.left + (bounds.right - bounds.left) / 2;
                    pivotY = basePivotY = bounds.top + (bounds.bottom - bounds.top) / 2;
                }
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public final void onPause()
    {
        if (sensorManager!=null)
        {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean show)
    {
        // Null until onInit has run, so visibility changes before then do nothing.
        if (sensorManager != null)
        {
            if (show)
            {
                sensorManager.registerListener(sensorListener, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
            }
            else
            {
                sensorManager.unregisterListener(sensorListener);
            }
        }
    }

}

/*
 * Screenlet that draws a linear colour gradient over its own area. parseComponent collects color
 * and direction tags from the layout XML, and onInit reads the collected colours once, so every
 * tag must be parsed before onInit runs. onInit pads the colour list to at least two entries and
 * forces each colour opaque. It then builds a GradientDrawable sized to the screenlet and adds it
 * as a single Element.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.drawable.GradientDrawable;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class GradientElement extends Screenlet
{

    /**
     * Starts as LEFT_RIGHT. A direction value matching none of the four names leaves the current
     * orientation unchanged.
     */
    private GradientDrawable.Orientation orientation;
    /**
     * Raw colour integers from color tags, kept in tag order, which is the order they appear along
     * the gradient.
     */
    private Vector colors;
    private GradientDrawable gradient;

    public GradientElement(String name)
    {
        super(name);
        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        colors = new Vector();
    }

    @Override
    public final void onInit()
    {
        if(enabled)
        {
            // An empty list becomes two zeros, which the mask below turns into opaque black. A
            // single colour is repeated, which gives a solid fill.
            if(colors.size() == 0)
            {
                colors.add(new Integer(0));
                colors.add(new Integer(0));
            } else
            if(colors.size() == 1)
                colors.add((Integer)colors.get(0));
            int argb[] = new int[colors.size()];
            for(int i = 0; i < colors.size(); i++)
                //与0xff000000相或，使颜色完全不透明
                argb[i] = ((Integer)colors.get(i)).intValue() | 0xff000000;
            gradient = new GradientDrawable(orientation, argb);
            gradient.setSize(width, height);
            // the drawable fills the layer from its own 0,0; Element takes layout units and scales them
            addElement(new Element(this, gradient, 0, 0, Math.round(width / OSLWEngine.scale), Math.round(height / OSLWEngine.scale)));
        }
    }

    @Override
    public final boolean parseComponent(String tag, XmlPullParser parser)
    {
        boolean handled = false;
        //主要是想获取colors的信息
        if("color".equalsIgnoreCase(tag))
        {
            String value = parser.getAttributeValue(null, "value");
            // Integer.decode accepts decimal, 0x, # and leading-zero octal forms, so "#FF00FF"
            // gives 0xFF00FF. A value above 0x7FFFFFFF, such as 0xFF112233, throws
            // NumberFormatException.
            colors.add(Integer.decode(value));
            handled = true;
        } else
        if("direction".equalsIgnoreCase(tag))
        {
            String direction = parser.getAttributeValue(null, "value");
            if("l_r".equalsIgnoreCase(direction))
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            else
            if("t_b".equalsIgnoreCase(direction))
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            else
            if("tr_bl".equalsIgnoreCase(direction))
                orientation = GradientDrawable.Orientation.TR_BL;
            else
            if("tl_br".equalsIgnoreCase(direction))
                orientation = GradientDrawable.Orientation.TL_BR;
            // A direction tag counts as handled even when its value matches none of the four
            // names.
            handled = true;
        }
        return handled;
    }
}

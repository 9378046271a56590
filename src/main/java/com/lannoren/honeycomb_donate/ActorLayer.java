/*
 * Layer that shows one frame at a time and plays weighted actions over those frames.
 * parseComponent gathers frames and action cursors from the layout, and onInit draws the first
 * action. update advances the current cursor every stepCount ticks and draws a new action when the
 * cursor ends, while draw shows the frame at the cursor. onInit must follow parsing, or no action
 * is ever chosen.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Canvas;
import android.util.Log;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 角色: shows one of its frames at a time. Each action is a RangeCursor over a range of frames;
 * the cursor steps every "step" updates, and when an action has played its repeats the next one
 * is drawn by weight.
 * <action label="walk" min="0" max="3" wrap="1" repeat="2" weight="1" step="2" start="-1" />
 */
public final class ActorLayer extends Screenlet
{
    private Vector actions = new Vector();
    private RangeCursor action;
    private int ticks;

    public ActorLayer(String name)
    {
        super(name);
    }

    public final boolean isAnimated()
    {
        // A single frame never changes, so at least two frames and one action are needed.
        return actions.size() > 0 && getElementCount() > 1;
    }

    private int intAttribute(XmlPullParser parser, String name, int value)
    {
        String text = parser.getAttributeValue(null, name);
        return text == null ? value : Integer.parseInt(text);
    }

    // draw the next action, each by its weight
    private void nextAction()
    {
        // Example: weights 1 and 3 give a total of 4, and a random 625 gives pick 2.5. Subtracting
        // the first weight leaves 1.5, and subtracting the second goes below 0, so the second
        // action wins. With all weights 0 the loop falls through to the last cursor.
        float total = 0;
        for (int i = 0; i < actions.size(); i++)
        {
            total += ((RangeCursor) actions.get(i)).weight;
        }
        float pick = LwpUtils.randomInt(1000) * total / 1000f;
        for (int i = 0; i < actions.size(); i++)
        {
            action = (RangeCursor) actions.get(i);
            pick -= action.weight;
            if (pick < 0)
            {
                break;
            }
        }
        if (action.initialIndex < 0)
        {
            action.startRandom();
        }
        else
        {
            action.reset();
        }
        ticks = 0;
    }

    @Override
    public final void onInit()
    {
        if (actions.size() > 0)
        {
            nextAction();
        }
    }

    @Override
    public final void update()
    {
        super.update();
        // With step 2 the cursor advances on every second update; a negative result from advance
        // ends the action.
        if (action != null && ++ticks >= action.stepCount)
        {
            ticks = 0;
            if (action.advance() < 0)
            {
                nextAction();
            }
        }
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (!enabled) { return; }

        // Frame 0 is shown while no action exists.
        Element element = getElement(action == null ? 0 : action.getCurrent());
        if (element != null)
        {
            drawElement(element, canvas);
        }
    }

    @Override
    public final boolean parseComponent(String tag, XmlPullParser parser)
    {
        try
        {
            if ("frame".equalsIgnoreCase(tag))
            {
                // Frames are indexed in layout order, which is what the cursors' min and max refer
                // to.
                addElement(new Element(this, getElementCount(), parser));
                return true;
            }
            if ("action".equalsIgnoreCase(tag))
            {
                RangeCursor cursor = new RangeCursor(this);
                cursor.label = parser.getAttributeValue(null, "label");
                cursor.minIndex = intAttribute(parser, "min", 0);
                // A missing max equals min, which makes a one-frame action.
                cursor.maxIndex = intAttribute(parser, "max", cursor.minIndex);
                cursor.wrap = "1".equals(parser.getAttributeValue(null, "wrap"));
                cursor.repeatLimit = intAttribute(parser, "repeat", -1);
                cursor.stepCount = intAttribute(parser, "step", 1);
                cursor.initialIndex = intAttribute(parser, "start", 0);
                cursor.weight = intAttribute(parser, "weight", 1);
                actions.add(cursor);
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "SLActor.initComponent() <" + tag + "> exception: " + e.toString());
        }

        return false;
    }
}

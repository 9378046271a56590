/*
 * Index cursor that steps between minIndex and maxIndex, either restarting at minIndex or bouncing
 * back and forth when wrap is set. It counts each boundary crossing as a pass and stops at
 * repeatLimit. Callers must set the public bounds and then call reset or startRandom before
 * advance, because direction stays 0 until then and advance would never move.
 */
package com.lannoren.honeycomb_donate;

final class RangeCursor
{

    public int maxIndex;
    public int initialIndex;
    public String label;
    public int priority;
    public float weight;
    public boolean wrap;
    public int stepCount;
    public int repeatLimit;
    public int minIndex;
    private int current;
    private int passCount;
    private int direction;
    private ActorLayer source;

    RangeCursor(ActorLayer layer)
    {
        this(layer, (byte)0);
    }

    private RangeCursor(ActorLayer layer, byte byte0)
    {
        source = layer;
    }

    public final void reset()
    {
        current = minIndex;
        // -1 means the first crossing brings passCount to 0. With repeatLimit 2, advance returns
        // -1 on the third crossing.
        passCount = -1;
        direction = 1;
    }

    public final void startRandom()
    {
        reset();
//这边只是获取随机数
        current = minIndex + LwpUtils.randomInt((1 + (maxIndex - minIndex)));
    }

    public final int getCurrent()
    {
        return current;
    }

    /**
     * Example with bounds 0..2 after reset and no wrap: 1, 2, 0, 1, and so on. With wrap: 1, 2, 2,
     * 1, 0, 0, 1, because each end index is returned once more as the cursor turns. A negative
     * repeatLimit never ends.
     */
    public final int advance()
    {
        current = current + direction;
        if(wrap)
        {
            if(current < minIndex || current > maxIndex)
            {
                passCount = 1 + passCount;
                if(current < minIndex)
                {
                    current = minIndex;
                    direction = 1;
                } else
                if(current > maxIndex)
                {
                    current = maxIndex;
                    direction = -1;
                }
            }
        } else
        if(current > maxIndex)
        {
            passCount = 1 + passCount;
            current = minIndex;
        }
//分别为重复次数，播放次数，
        return repeatLimit < 0 || passCount < repeatLimit ? current : -1;
    }
}

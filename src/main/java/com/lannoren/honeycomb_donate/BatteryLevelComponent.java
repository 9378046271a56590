/*
 * Draws a battery gauge from skin elements. parseComponent turns skin XML tags into typed elements
 * and a key-to-bitmap-path table. onInit registers a BatteryReceiver for battery-change
 * broadcasts, and draw renders each element by type from the level, status and digit fields.
 * Digits pick their bitmap by digit string, level images are chosen by min/max range, and while
 * charging the level images cycle as an animation. onPause unregisters the receiver.
 */
package com.lannoren.honeycomb_donate;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.util.Log;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public final class BatteryLevelComponent extends Screenlet {

    /**
     * A tag's index here becomes its element type, from dial 0 to cover 5. Level images take types
     * from this array's length upward, so reordering the array shifts every type that draw
     * switches on.
     */
    private String[] componentKeys = new String[]
    {
    		"dial", "leveltext100", "leveltext10", "leveltext1", "leveltextpercent", "cover"
    };
   
    /**
     * Number of levelimage tags parsed. With six fixed keys the first image has type 6 and the
     * third type 8. levelFrame is the index of the frame shown while charging.
     */
    private int levelImageCount = 0;
    private int levelFrame = 0;
    private long lastFrameTime = 0;
    
    /**
     * Package-visible and never assigned in this class; draw and drawDigit only read them.
     */
    String onesDigit = "0";
    String tensDigit = "0";
    String hundredsDigit = "0";
    int rawLevel;
    int batteryLevel;
    int levelScale;
    int health;
    int status;
    
    /**
     * Maps a bitmap key, such as a digit string, to an image path from the skin's bitmap tags.
     * Paths are resolved through the desktop image cache at draw time.
     */
    private Hashtable bitmaps = new Hashtable();
    
    private BroadcastReceiver receiver;
    
	public BatteryLevelComponent(String componentName)
	{
		super(componentName);
	}
	
	@Override
	public final void onInit()
	{
		receiver = new BatteryReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        desktop.getContext().registerReceiver(receiver, filter);
	}
    

	@Override
	public final void draw(Canvas canvas) 
	{
		if (!enabled)
		{
			return;
		}
		
		Element element;
		
		int elementCount = getElementCount();
		for (int i = 0; i < elementCount; i++)
		{
			element = getElement(i);
			int type = element.getType();

			switch (type)
			{
			case 0:
			case 4:
			case 5:
				// DIAL PERCENT COVER
				drawElement(element, canvas);
				break;
			case 1:
				// HUNDREDS DIGIT
				drawDigit(element, canvas, hundredsDigit, 100);
				break;
			case 2:
				// TENS DIGIT
				drawDigit(element, canvas, tensDigit, 10);
				break;
			case 3:
				// ONES DIGIT
				drawDigit(element, canvas, onesDigit, 1);
				break;
			default:
				// ANIMATED LEVEL IMAGE
				if (this.status == BatteryManager.BATTERY_STATUS_CHARGING) 
				{
					// If enough time has passed, advance to the next frame
					// and save the time we drew it.
					if (System.currentTimeMillis() - this.lastFrameTime > 500) 
					{
						this.levelFrame++;
						if (this.levelFrame >= this.levelImageCount) {
							this.levelFrame = 0;
						}
						// The timestamp resets at once, so later elements in the same pass see
						// under 500 ms and do not advance the frame again.
						this.lastFrameTime = System.currentTimeMillis();
					}
					// Only one image is drawn per pass: with three images and levelFrame 2, only
					// type 8 appears, and the next advance wraps levelFrame back to 0.
					if (type == (this.componentKeys.length + this.levelFrame)) 
					{
						drawElement(element, canvas);						
					}
				} else {
					// LEVEL IMAGE
					// Non-animated level amount
					if (type >= this.componentKeys.length && type < this.componentKeys.length + this.levelImageCount) 
					{
						int minLevel = Integer.parseInt(element.getAttribute("min"));
						int maxLevel = Integer.parseInt(element.getAttribute("max"));
						// Bounds are inclusive: with min 0 and max 20, levels 0 through 20 show
						// this image. Overlapping ranges draw several images.
						if (minLevel <= this.batteryLevel && this.batteryLevel <= maxLevel) 
						{
							drawElement(element, canvas);
						}
					}
				}
				break;
			}
		}

	}

    /**
     * A "0" digit is hidden unless showzero is "1" or the level exceeds the place value. At level
     * 7 the tens zero (place 10) is hidden; at level 100 it is drawn.
     */
    private void drawDigit(Element element, Canvas canvas, String key, int level)
    {
        // check if we are supposed to show zeros on the display.
        // We show the zero IF we are given a higher level than the
        // current instance, OR if the showzero attribute == "1"
        if ( ("0".equalsIgnoreCase(key)) &&
            ("1".equalsIgnoreCase(element.getAttribute("showzero")) == false) &&
            (batteryLevel <= level) )
        {
            return;
        }
        
        // The element's drawable is replaced on every call, so the skin needs a bitmap tag keyed
        // by each digit string for that digit to appear.
        BitmapDrawable digit = desktop.getImageCache().get( (String)this.bitmaps.get(key) );
        
        element.setDrawable(digit);

        drawElement(element, canvas);
    }

    
    @Override
	public final boolean parseComponent(String name, XmlPullParser xpp) 
	{
        try 
        {
	        // Bitmap tags only fill the key-to-path table and add no element.
	        if ("bitmap".equalsIgnoreCase(name)) 
	        {
	        	String key = xpp.getAttributeValue(null, "key");
	        	String path = xpp.getAttributeValue(null, "bmp");
	        	bitmaps.put(key, path);
	        	return true;
	        }
	        
			int componentKeyIndex = LwpUtils.indexOf(name, componentKeys);
			
			if (componentKeyIndex >= 0) 
			{
				this.addElement(new Element( this, componentKeyIndex, xpp)); 
				return true;
			} 
			else if ("levelimage".equalsIgnoreCase(name)) 
			{
				// Each level image gets the next type after the fixed keys; the count then grows
				// so the next image's type is distinct.
				this.addElement(new Element(this, componentKeys.length + this.levelImageCount, xpp));
				this.levelImageCount++;
				return true;
			}
        } 
        catch ( Exception e ) 
        {
        	// A parse error is logged and the method falls through to false, reporting the tag as
        	// not handled.
        	Log.e("OSLW2.2.0", "SLBatteryLevel.initComponent <" +name+"> exception:" +e.toString());
        }
        
        return false;
    }
    
    @Override
    public final void onPause()
    {	
    	super.onPause();
    	// The receiver is registered only in onInit; errors from unregistering, such as when it is
    	// not registered, are ignored.
    	if(receiver != null)
    	{
    		try
    		{ 
    			desktop.getContext().unregisterReceiver(receiver); 
    		}
    		catch(Exception e) 
    		{ 
    			
    		}
    	}
    }
}

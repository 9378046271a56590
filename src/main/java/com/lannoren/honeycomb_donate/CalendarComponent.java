/*
 * Draws a date display from skin elements. parseComponent maps XML tags to typed elements and
 * stores bitmap key-to-path pairs. Each draw reads the current date, splits it into name and digit
 * strings, and draws every element with the bitmap registered under its string. Weekday and month
 * become short keys like "mon" and "jan" through tables built in the constructor, so the skin must
 * declare bitmaps with those keys. The date fields are recomputed on every draw.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Canvas;
import android.util.Log;

import java.util.Calendar;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public final class CalendarComponent extends Screenlet {

    /**
     * A tag's position here is its element type in draw, from dial 0 to cover 9.
     */
    private String[] componentKeys = new String[]
    {
    		"dial",
    		"dayofweek",
    		"month",
    		"dayofmonth10",
    		"dayofmonth1",
    		"year1000",
    		"year100",
    		"year10",
    		"year1",
    		"cover"
    };
    
    private Hashtable bitmaps = new Hashtable();
    
    /**
     * Keyed by the Calendar constant as a string, so "2" (Calendar.MONDAY) maps to "mon" and "0"
     * (Calendar.JANUARY) to "jan". draw looks them up from calendar.get results.
     */
    private Hashtable weekdayNames = new Hashtable();
    private Hashtable monthNames = new Hashtable();
    
    private String weekdayName;
    private String monthName;
    private int dayOfMonth;
    private String dayTens;
    private String dayOnes;
    private int year;
    private String yearThousands;
    private String yearHundreds;
    private String yearTens;
    private String yearOnes;
    
    public CalendarComponent(String name)
    {
    	super(name);
    	
    	weekdayNames.put(String.valueOf(Calendar.SUNDAY), "sun");
        weekdayNames.put(String.valueOf(Calendar.MONDAY), "mon");
        weekdayNames.put(String.valueOf(Calendar.TUESDAY), "tue");
        weekdayNames.put(String.valueOf(Calendar.WEDNESDAY), "wed");
        weekdayNames.put(String.valueOf(Calendar.THURSDAY), "thu");
        weekdayNames.put(String.valueOf(Calendar.FRIDAY), "fri");
        weekdayNames.put(String.valueOf(Calendar.SATURDAY), "sat");
        
        monthNames.put(String.valueOf(Calendar.JANUARY), "jan");
        monthNames.put(String.valueOf(Calendar.FEBRUARY), "feb");
        monthNames.put(String.valueOf(Calendar.MARCH), "mar");
        monthNames.put(String.valueOf(Calendar.APRIL), "apr");
        monthNames.put(String.valueOf(Calendar.MAY), "may");
        monthNames.put(String.valueOf(Calendar.JUNE), "jun");
        monthNames.put(String.valueOf(Calendar.JULY), "jul");
        monthNames.put(String.valueOf(Calendar.AUGUST), "aug");
        monthNames.put(String.valueOf(Calendar.SEPTEMBER), "sep");
        monthNames.put(String.valueOf(Calendar.OCTOBER), "oct");
        monthNames.put(String.valueOf(Calendar.NOVEMBER), "nov");
        monthNames.put(String.valueOf(Calendar.DECEMBER), "dec");
        
	}

    
    /**
     * A "0" value is hidden unless showzero is "1" or currentValue exceeds maxValue. On day 5 the
     * tens zero (max 10) is hidden. A four-digit year always exceeds its place value, so year
     * zeros are always drawn. Weekday and month pass 1 and 0, so this rule never hides them.
     */
    private void drawValue(Element element, Canvas canvas, String key, int currentValue, int maxValue)
    {
        // check if we are supposed to show zeros on the display.
        // We show the zero IF we are given a higher level than the
        // current instance, OR if the showzero attribute == "1"
        if ( ("0".equalsIgnoreCase(key)) &&
            ("1".equalsIgnoreCase(element.getAttribute("showzero")) == false) &&
            (currentValue <= maxValue) )
        {
            return;
        }
               
        element.setDrawable( desktop.getImageCache().get( (String)this.bitmaps.get(key) ) );

        drawElement(element, canvas);
    }

    
    @Override
	public final void draw(Canvas canvas) 
	{
		if (!enabled)
		{
			return;
		}
		
        int elementCount = getElementCount();

		Element element;
        // A fresh Calendar each draw reflects the current moment in the default time zone and
        // locale.
        Calendar calendar = Calendar.getInstance();
		
		this.weekdayName = (String)this.weekdayNames.get(String.valueOf( calendar.get(Calendar.DAY_OF_WEEK) ));
		this.monthName = (String)this.monthNames.get(String.valueOf( calendar.get(Calendar.MONTH) ));
		this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		this.year = calendar.get(Calendar.YEAR);
		
		// Days 1 to 9 get a "0" tens digit, which drawValue then hides by default; day 27 gives
		// tens "2" and ones "7".
		if (this.dayOfMonth < 10)
		{
			this.dayTens = "0";
			this.dayOnes = String.valueOf(this.dayOfMonth);
		}
		else
		{
			this.dayTens = String.valueOf(this.dayOfMonth / 10);
			this.dayOnes = String.valueOf(this.dayOfMonth % 10);
		}
		
		// Each of the first four characters of the year string becomes one digit key. A year
		// string shorter than four characters makes substring throw.
		String yearString = String.valueOf(this.year);
		this.yearThousands = yearString.substring(0, 1);
		this.yearHundreds = yearString.substring(1, 2);
		this.yearTens = yearString.substring(2, 3);
		this.yearOnes = yearString.substring(3, 4);
		
		for (int i = 0; i < elementCount; i++)
		{
			element = getElement(i);

			switch (element.getType())
			{
				case 0:		// dial
				case 9:		// cover
					drawElement(element, canvas);
					break;
				case 1: 	//dayofweek
					drawValue(element, canvas, this.weekdayName, 1, 0);
					break;
				case 2:		//month
					drawValue(element, canvas, this.monthName, 1, 0);
					break;
				case 3:		//dayofmonth10
					drawValue(element, canvas, this.dayTens, this.dayOfMonth, 10);
					break;
				case 4:		//dayofmonth1
					drawValue(element, canvas, this.dayOnes, this.dayOfMonth, 1);
					break;
				case 5:		//year1000
					drawValue(element, canvas, this.yearThousands, this.year, 1000);
					break;
				case 6:		//year100
					drawValue(element, canvas, this.yearHundreds, this.year, 100);
					break;
				case 7:		//year10
					drawValue(element, canvas, this.yearTens, this.year, 10);
					break;
				case 8:		//year1
					drawValue(element, canvas, this.yearOnes, this.year, 1);
					break;

			}
			
		}
	}


	@Override
	public final boolean parseComponent(String name, XmlPullParser xpp) 
	{
		try 
        {
	        // bitmap to be used in other parts of skin configuration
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
				// The element's type is the tag's index in componentKeys; unknown tags fall
				// through to return false.
				this.addElement(new Element( this, componentKeyIndex, xpp)); 
				return true;
			}
        } 
        catch ( Exception e ) 
        {
        	// Parse errors are logged, and the tag counts as not handled.
        	Log.e("OSLW2.2.0", "SLCalendar.initComponent() <" +name+"> exception: " + e.toString());
        }
        
        return false;

	}
	
}

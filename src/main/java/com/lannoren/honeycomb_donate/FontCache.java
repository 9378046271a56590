/*
 * Loads typefaces from files in one directory and keeps each by file name, so repeat requests
 * return the same Typeface. The table is created on first use. Null or empty names return null,
 * and a null load result is not cached.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Typeface;

import java.io.File;
import java.util.Hashtable;

public final class FontCache {

    private Hashtable cache;
    private String fontDir;
    
    public FontCache(String fontDir)
    {
    	this.fontDir = fontDir;
    }
    
    
    public final Typeface getTypeface(String fontName)
    {
    	if(fontName == null || fontName.length() == 0)
    		return null;
    	if(this.cache == null)
    		this.cache = new Hashtable();
    	Typeface font = (Typeface)this.cache.get(fontName);
    	if(font == null)
    	{
    		String fontPath = this.fontDir+File.separator+fontName;
    		font = Typeface.createFromFile(fontPath);
    		if(font == null)
       			return null;
       		this.cache.put(fontName, font);
    	}
    	return font;
	}
}

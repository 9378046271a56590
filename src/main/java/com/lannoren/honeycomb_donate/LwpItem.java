/*
 * Unchanging except for preview and queued. The list constructor reads its fields from a page's
 * properties, while the public one leaves ratings, date, counts and flags at zero or false. The
 * preview bitmap is swapped in later by a finished preview request.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Bitmap;

import java.util.Properties;

/**
 * One live wallpaper of a list: a package of My Store (key, name and preview only) or an entry of
 * a public store list page.
 */
public final class LwpItem {
	private String key;
	private String name;
	private String owner;
	private String previewUrl;
	private Bitmap preview;
	private int ratingTotal;
	private int ratingCount;
	private long date;
	private int usedCount;
	private boolean sound;
	private boolean touch;
	private boolean animation;
	/**
	 * Set once a preview request for this item is queued, so a rebound row queues no second one.
	 */
	boolean queued;

	public LwpItem(String key, String name, String owner, String previewUrl, Bitmap preview) {
		this.key = key;
		this.name = name;
		this.owner = owner;
		this.previewUrl = previewUrl;
		this.preview = preview;
	}

	/**
	 * Entry i of a list page, whose keys are "i.key", "i.name", ...
	 */
	LwpItem(Properties list, int i) {
		// A missing key, name, owner or preview leaves that field null.
		this(list.getProperty(i + ".key"), list.getProperty(i + ".name"), list.getProperty(i + ".owner"),
				list.getProperty(i + ".preview"), null);
		// Missing numbers default to 0, but a malformed one throws NumberFormatException out of
		// the constructor.
		ratingTotal = Integer.parseInt(list.getProperty(i + ".ratingtotal", "0"));
		ratingCount = Integer.parseInt(list.getProperty(i + ".ratingcount", "0"));
		date = Long.parseLong(list.getProperty(i + ".date", "0"));
		usedCount = Integer.parseInt(list.getProperty(i + ".used", "0"));
		// Only the exact text "1" sets a flag; anything else, including a missing value, leaves it
		// false.
		sound = "1".equals(list.getProperty(i + ".sound"));
		touch = "1".equals(list.getProperty(i + ".touch"));
		animation = "1".equals(list.getProperty(i + ".animation"));
	}

	public final String getKey() {
		return key;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Returns the same value as getName.
	 */
	public final String getTitle() {
		return name;
	}

	public final String getOwner() {
		return owner;
	}

	public final String getPreviewUrl() {
		return previewUrl;
	}

	public final Bitmap getPreview() {
		return preview;
	}

	/**
	 * ImageLoadRequest calls this on the UI thread and notifies the adapter right after.
	 */
	public final void setPreview(Bitmap bitmap) {
		preview = bitmap;
	}

	public final int getRatingTotal() {
		return ratingTotal;
	}

	public final int getRatingCount() {
		return ratingCount;
	}

	public final long getDate() {
		return date;
	}

	public final int getUsedCount() {
		return usedCount;
	}

	public final boolean hasSound() {
		return sound;
	}

	public final boolean hasTouch() {
		return touch;
	}

	public final boolean hasAnimation() {
		return animation;
	}
}

package com.lannoren.honeycomb_donate;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents an lwp element.
 */
public final class Element {

	/**
	* Screenlet that this element belongs to.
	*/
	private Screenlet parent;

	/**
	 * Type.
	 */
	private int type;

	/**
	* Drawable.
	*/
	private Drawable drawable;

	/**
	* Left.
	*/
	private int left;

	/**
	* Top.
	*/
	private int top;

	/**
	* Width.
	*/
	private int width;

	/**
	* Height.
	*/
	private int height;

	/**
	 * Base left.
	 */
	private int baseLeft;

	/**
	 * Base top.
	 */
	private int baseTop;

	/**
	 * Base width.
	 */
	private int baseWidth;

	/**
	 * Base height.
	 */
	private int baseHeight;

	/**
	* Bmp name. Not actual bmp.
	*/
	private String bitmapName;

	/**
	* Extra attributes.
	*/
	private Hashtable attributes;

	/**
	* Creates a new lwp element.
	* @param screenlet owning screenlet
	* @param pType element type
	* @param xpp parser positioned on the element tag
	*/
	public Element(final Screenlet screenlet, final int pType, final XmlPullParser xpp) {
		// x and w are sized against the screenlet width, y and h against its height; bmp keeps
		// only a name, and other attributes become extras.
		this.parent = screenlet;
		this.type = pType;
		this.attributes = new Hashtable();
		int attrCount = xpp.getAttributeCount();
		String attrName = null;
		// Names match ignoring case, but each value is read back under the name exactly as
		// written.
		for (int x = 0; x < attrCount; x++) {
			attrName = xpp.getAttributeName(x);
			if ("x".equalsIgnoreCase(attrName)) {
				this.baseLeft = LwpUtils.parseDimension(xpp.getAttributeValue(null, attrName), screenlet.getWidth());
				this.left = baseLeft;
			} else if ("y".equalsIgnoreCase(attrName)) {
				this.baseTop = LwpUtils.parseDimension(xpp.getAttributeValue(null, attrName), screenlet.getHeight());
				this.top = baseTop;
			} else if ("w".equalsIgnoreCase(attrName)) {
				this.baseWidth = LwpUtils.parseDimension(xpp.getAttributeValue(null, attrName), screenlet.getWidth());
				this.width = baseWidth;
			} else if ("h".equalsIgnoreCase(attrName)) {
				this.baseHeight = LwpUtils.parseDimension(xpp.getAttributeValue(null, attrName), screenlet.getHeight());
				this.height = baseHeight;
			} else if ("bmp".equalsIgnoreCase(attrName)) {
				this.bitmapName = xpp.getAttributeValue(null, attrName);
			} else {
				this.putAttribute(attrName, xpp.getAttributeValue(null, attrName));
			}
		}

		// Scaling after the loop makes attribute order irrelevant, and leaves base and current
		// bounds equal. Example: x 100 at scale 1.5 gives 150; an absent attribute stays 0.
		this.baseLeft = (int) (baseLeft * OSLWEngine.scale);
		this.left = baseLeft;
		this.baseTop = (int) (baseTop * OSLWEngine.scale);
		this.top = baseTop;
		this.baseWidth = (int) (baseWidth * OSLWEngine.scale);
		this.width = baseWidth;
		this.baseHeight = (int) (baseHeight * OSLWEngine.scale);
		this.height = baseHeight;

		// cache bmp.
		screenlet.getDesktop().getImageCache().cacheBitmap(bitmapName, width, height);
	}

	/**
	* Creates a new lwp element.
	* @param screenlet owning screenlet
	* @param bmp drawable
	* @param x left
	* @param y top
	* @param w width
	* @param h height
	*/
	public Element(final Screenlet screenlet, final Drawable bmp, final int x, final int y, final int w, final int h) {
		// Type 0 draws unrotated in a clock, and with a drawable given, getDrawable never reaches
		// the image cache.
		this.parent = screenlet;
		this.type = 0;
		this.drawable = bmp;
		this.baseLeft = (int) (x * OSLWEngine.scale);
		this.left = baseLeft;
		this.baseTop = (int) (y * OSLWEngine.scale);
		this.top = baseTop;
		this.baseWidth = (int) (w * OSLWEngine.scale);
		this.width = baseWidth;
		this.baseHeight = (int) (h * OSLWEngine.scale);
		this.height = baseHeight;
		this.attributes = new Hashtable();
	}

	/**
	 * Get element type.
	 * @return int
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Gets an extra attribute.
	 * @param attr attribute name
	 * @return String attribute value
	 */
	public String getAttribute(final String attr) {
		// Returns null when the attribute was never put.
		return (String) attributes.get(attr);
	}

	/**
	* Sets the current bounds.
	* @param r new bounds
	*/
	public void setBounds(final Rect r) {
		// Only the current bounds change; base bounds stay as the source for later scaling.
		this.left = r.left;
		this.top = r.top;
		this.width = r.width();
		this.height = r.height();
	}

	/**
	* Set drawable
	* @param pDrawable drawable
	*/
	public void setDrawable(final BitmapDrawable pDrawable) {
		this.drawable = pDrawable;
	}

	/**
	 * Puts an extra attribute.
	 * @param attr attribute name
	 * @param val attribute value
	 */
	public void putAttribute(final String attr, final String val) {
		attributes.put(attr, val);
	}

	/**
	* Get the drawable.
	* @return Drawable
	*/
	public Drawable getDrawable() {
		// Loaded lazily from the image cache by name and kept once non-null, so later calls skip
		// the cache.
		if (drawable == null) {
			drawable = parent.getDesktop().getImageCache().getDrawable(bitmapName);
		}
		return drawable;
	}

	/**
	* Get the element's base bounds.
	* @return Rect
	*/
	public Rect getBaseBounds() {
		// Rect takes right and bottom edges, so width and height are added to left and top.
		return new Rect(baseLeft, baseTop, baseLeft + baseWidth, baseTop + baseHeight);
	}

	/**
	* Get element bounds.
	* @return Rect
	*/
	public Rect getBounds() {
		return new Rect(left, top, left + width, top + height);
	}
}

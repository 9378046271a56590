package com.lannoren.honeycomb_donate;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Calendar;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

/**
 * Used by LANNOREN to draw clock screenlets.
 */
public final class ClockElement extends Screenlet  {

	/**
	* Clock part names.
	*/
	private String[] partNames = {"dial", "hhand", "mhand", "shand", "cover"};

	/**
	* Rotation center X.
	*/
	private int centerX;

	/**
	* Rotation center Y.
	*/
	private int centerY;

	/**
	* Unscaled rotation center X.
	*/
	private int baseCenterX;

	/**
	* Unscaled rotation center Y.
	*/
	private int baseCenterY;

	/**
	* GMT offset in minutes.
	*/
	private int gmtValue;

	/**
	 * Time zone offset of device in minutes.
	 */
	private int localOffset;

	/**
	 * Number of minutes to offset clock.
	 */
	private int offsetMinutes;

	/**
	 * The hour.
	 */
	private int hour;

	/**
	 * The minute.
	 */
	private int minute;

	/**
	 * The second.
	 */
	private int second;

	/**
	* Creates a new clock.
	* @param pname screenlet name
	*/
	public ClockElement(String pname) {
		super(pname);
		// -1 marks the center as unset; a center tag, the dial part or onInit at half size fills
		// it in later.
		this.centerX = -1;
		this.centerY = -1;
		// Raw offset in milliseconds becomes minutes, e.g. 19800000 ms gives 330. Daylight saving
		// is not part of the raw offset.
		this.gmtValue = TimeZone.getDefault().getRawOffset() / 1000 / 60;
		// Both start equal, so offsetMinutes stays 0 until a gmt tag sets another zone.
		this.localOffset = gmtValue;
		this.offsetMinutes = 0;
	}

	/**
	* Draw element rotated around the clock center.
	* @param element element to draw
	* @param canvas target canvas
	* @param angle rotation in degrees
	*/
	private void drawRotated(final Element element, final Canvas canvas, final float angle) {
		// Save and restore keep the rotation on this one element, so later parts are drawn
		// unrotated.
		canvas.save();
		// With a touch point the pivot is measured from it; otherwise from the screenlet position
		// plus the desktop offset.
		if (isTouchPointSet()) {
			canvas.rotate(angle, touchPoint.x + centerX, touchPoint.y + centerY);
		} else {
			canvas.rotate(angle, x + centerX + OSLWEngine.offsetX, y + centerY + OSLWEngine.offsetY);
		}
		this.drawElement(element, canvas);
		canvas.restore();
	}

	/**
	* Initialize the clock.
	*/
	@Override
	public void onInit() {
		// Runs only when neither a center tag nor the dial part gave a center.
		if (centerX < 0 || centerY < 0) {
			this.baseCenterX = width / 2;
			this.baseCenterY = height / 2;
			this.centerX = this.baseCenterX;
			this.centerY = this.baseCenterY;
		}
	}

	/**
	* Draw clock.
	* @param canvas target canvas
	*/
	@Override
	public void draw(final Canvas canvas) {
		if (!enabled) {
			return;
		}

		// draw elements.
		int i;
		Element element;
		int elementCount = getElementCount();

		// time.
		Calendar calendar = Calendar.getInstance();
		// A gmt tag shifts the time to that zone, e.g. local 60 and gmt 120 adds 60 minutes.
		if (offsetMinutes != 0) {
			calendar.add(Calendar.MINUTE, offsetMinutes);
		}
		// HOUR runs 0 to 11, so 30 degrees per hour plus half a degree per minute: 3:30 gives 90 +
		// 15 = 105.
		this.hour = calendar.get(Calendar.HOUR);
		this.minute = calendar.get(Calendar.MINUTE);
		this.second = calendar.get(Calendar.SECOND);

		for (i = 0; i < elementCount; i++) {
			element = getElement(i);
			// Types index partNames; dial (0) and cover (4) stay unrotated, hands 1 to 3 rotate,
			// and other types are skipped.
			switch (element.getType()) {
				// draw basic
				case 0 :
				case 4 :
					this.drawElement(element, canvas);
					break;

				// hour
				case 1 :
					this.drawRotated(element, canvas, (hour * 30f) + (minute / 2f));
					break;

				// min
				case 2 :
					// Six degrees per minute, e.g. 15 minutes gives 90.
					this.drawRotated(element, canvas, minute * 360f / 60f);
					break;

				// sec
				case 3 :
					this.drawRotated(element, canvas, second * 360f / 60f);
					break;
			}
		}
	}

	/**
	* Zoom lwp.
	* @param f zoom factor
	*/
	@Override
	public boolean scale(final float f) {
		// The center is rescaled from its unscaled base, so repeated zooms do not compound.
		if (super.scale(f)) {
			centerX = (int)(baseCenterX * f);
			centerY = (int)(baseCenterY * f);
			return true;
		}
		return false;
	}

	/**
	* Parses a clock tag.
	* @param tag tag name
	* @param xpp parser positioned on the tag
	*/
	@Override
	public boolean parseComponent(final String tag, final XmlPullParser xpp) {

		// A missing or non-numeric attribute lands in the catch, and the tag then counts as not
		// handled.
		try {
			// get center.
			if ("center".equalsIgnoreCase(tag)) {
				this.centerX = Integer.parseInt(xpp.getAttributeValue(null, "x"));
				this.baseCenterX = centerX;
				this.centerY = Integer.parseInt(xpp.getAttributeValue(null, "y"));
				this.baseCenterY = centerY;
				return true;
			}

			// get gmt.
			if ("gmt".equalsIgnoreCase(tag)) {
				this.gmtValue = Integer.parseInt(xpp.getAttributeValue(null, "value"));
				// All three branches equal gmtValue - localOffset, e.g. gmt 0 and local 120 gives
				// -120.
				if (gmtValue > localOffset) {
					offsetMinutes = gmtValue - localOffset;
				} else if (localOffset > gmtValue) {
					offsetMinutes = (localOffset - gmtValue) * -1;
				} else {
					offsetMinutes = 0;
				}
				return true;
			}

			// part.
			int ptype = LwpUtils.indexOf(tag, partNames);
			if (ptype >= 0) {
				Element newElement = new Element(this, ptype, xpp);
				addElement(newElement);
				// If center not defined, use dial center.
				if (ptype == 0 && (centerX < 0 || centerY < 0)) {
					Rect elementBounds = newElement.getBounds();
					this.centerX = elementBounds.left + ((elementBounds.right - elementBounds.left) / 2);
					this.centerY = elementBounds.top + ((elementBounds.bottom - elementBounds.top) / 2);
					this.baseCenterX = centerX;
					this.baseCenterY = centerY;
				}
				return true;
			}

		} catch (Exception e) {
		}

		return false;
	}
}

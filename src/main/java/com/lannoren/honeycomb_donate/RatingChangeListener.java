package com.lannoren.honeycomb_donate;

import android.widget.RatingBar;

/**
 * Handles rating change.
 */
final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	/**
	* Reference to detail view.
	*/
	private OSLWDetail detail;

	/**
	* Creates a new rating click listener.
	* @param oslwDetail detail activity
	*/
	RatingChangeListener(OSLWDetail oslwDetail) {
		this.detail = oslwDetail;
	}

	/**
	* Called when rating changes.
	* @param bar rating bar
	* @param rating new rating
	* @param fromTouch whether the user changed it
	*/
	@Override
	public void onRatingChanged(RatingBar bar, float rating, boolean fromTouch) {
		// Only user touches react, so setRating(0) below calls back with fromTouch false and does
		// not loop. Without a key dialog 2 shows, with one dialog 6.
		if (fromTouch) {
			if (LwpUtils.getLicenseKey(detail) == null) {
				detail.ratingBar.setRating(0);
				detail.showDialog(2);
			} else {
				detail.showDialog(6);
			}
		}
	}
}

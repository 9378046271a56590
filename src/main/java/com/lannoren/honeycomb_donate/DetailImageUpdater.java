/*
 * Pushes the detail's loaded avatar and preview bitmaps into their views, using placeholder
 * drawables where a bitmap is null, and sets the rating bar from the userrate entry. Any exception
 * or out-of-memory error ends the update without a message and leaves the later steps undone.
 */
package com.lannoren.honeycomb_donate;

final class DetailImageUpdater implements Runnable {
	private OSLWDetail detail;
	DetailImageUpdater(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {

		try {
			// if the activity is closing
			if (detail.closed) return;
			// avatar
			if (detail.avatarBitmap != null) {
				detail.avatarView.setImageBitmap(detail.avatarBitmap);
			} else {
				detail.avatarView.setImageResource(R.drawable.avatar);
			}
			// preview
			if (detail.previewBitmap != null) {
				detail.previewView.setImageBitmap(detail.previewBitmap);
			} else {
				detail.previewView.setImageResource(R.drawable.loadprev);
			}
			// set to user rating
			if (detail.ratingInfo != null) {
				detail.ratingBar.setRating(Float.parseFloat(detail.ratingInfo.get("userrate")));
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
	}
}

/*
 * Renders a slice of the desktop wallpaper into an RGB_565 bitmap sized to the owning view's photo
 * area, then hands it to that view's drawPhoto.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Renders the photo view into a bitmap.
 */
final class BitmapRenderTask implements Runnable {
	/**
	* Owner
	*/
	private SlidePhotoView view;

	/**
	* Creates a new obj.
	* @param ref owner view
	*/
	BitmapRenderTask(SlidePhotoView ref) {
		this.view = ref;
	}

	/**
	* draw.
	*/
	@Override
	public void run() {
		try {
			// Sets photoWidth and photoHeight, which size the bitmap below.
			view.setWH();
			Bitmap bitmap = Bitmap.createBitmap(view.photoWidth, view.photoHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			// Touch coordinates are used when non-negative, e.g. photoLeft 10, touch x 50, offsetX
			// 20 gives 40.
			view.getDesktop().drawWallpaperSlice(
				canvas,
				view.photoLeft + (view.touchPoint.x >= 0 ? (view.touchPoint.x - OSLWEngine.offsetX) : view.x),
				view.photoTop + (view.touchPoint.y >= 0 ? (view.touchPoint.y - OSLWEngine.offsetY) : view.y), view.frameRect, view.photoRect, view.paint);
			if (bitmap != null) {
				view.cancelled = true;
				view.drawPhoto(bitmap);
				view.cancelled = false;
			}
		} catch (OutOfMemoryError oome) {
		} catch (Exception e) {
		}
	}
}

/*
 * Runs a photo slideshow inside a screenlet. goNext asks the photo source for the next path,
 * loadPhotoBmp decodes that file downsampled or renders a "no photo" card for a null path, and
 * runTransition animates from the shown buffer to the new bitmap. Each frame is drawn fully into
 * the back buffer and only then made element 1's drawable. onShow must run before any photo is
 * shown, since it sizes the photo area and allocates both buffers; onPause recycles them. The
 * cancelled flag cuts short animations not marked as transitions, and a tap can start the
 * background render task when touch erase is enabled.
 */
package com.lannoren.honeycomb_donate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows photos in element 1 using two RGB_565 buffers. The shown buffer is bufferIndex; all
 * drawing goes to the other one, and showBackBuffer then swaps them.
 */
public final class SlidePhotoView extends Screenlet {
	/**
	 * True only when the globalmode component's value attribute is exactly "1"; this class does
	 * not read it elsewhere.
	 */
	private boolean globalMode;
	/**
	 * Copied from the photo source in onShow.
	 */
	private int effectMode;
	/**
	 * Last bitmap loaded by goNext. runTransition recycles it at its end, so it cannot be drawn
	 * afterwards.
	 */
	private Bitmap currentBitmap;
	/**
	 * parseComponent uses the match position that LwpUtils.indexOf returns for these names as the
	 * element id.
	 */
	private String[] photoTypes = {
		"background",
		"photobmp",
		"cover"
	};
	/**
	 * Position and size of element 1's bounds, set by onShow and setWH; the buffers are allocated
	 * at this size.
	 */
	int photoLeft, photoTop;
	int photoWidth;
	int photoHeight;
	Paint paint = new Paint();
	// double-buffering
	private Bitmap[] buffers = new Bitmap[2];
	private Canvas[] bufferCanvases = new Canvas[2];
	// transition-buffer for 3D animation
	private Bitmap transitionBitmap = null;
	private Canvas transitionCanvas = null;
	private int bufferIndex = 0; // index of buffer to be displayed
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	/**
	 * Passed with photoRect to desktop.drawWallpaperSlice whenever the wallpaper under the photo
	 * is redrawn.
	 */
	Rect frameRect = new Rect();
	Rect photoRect =  new Rect();
	/**
	 * The cur pair is for the outgoing image and the next pair for the incoming one. runTransition
	 * fills them from fitRects and every effect reuses them; srcRect and dstRect are scratch
	 * copies changed per frame.
	 */
	private Rect curSrcRect = new Rect();
	private Rect curDstRect = new Rect();
	private Rect nextSrcRect = new Rect();
	private Rect nextDstRect = new Rect();
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	/**
	 * Only the first runTransition draws the wallpaper slice onto its copy of the shown image;
	 * later calls skip it.
	 */
	private boolean firstFrame = true;

	/**
	 * An effect of N steps therefore lasts at least N times this delay plus drawing time.
	 */
	private int frameDelay = 10; // in ms
	/**
	 * When set, each effect loop breaks at the start of a frame unless it was called with
	 * isTransition true.
	 */
	boolean cancelled = false;
	/**
	 * Cleared when a file photo starts decoding and set again only when loading fails or markReady
	 * runs.
	 */
	boolean ready = true;
	private Thread thread = null;
	/**
	 * Started from onTap on a thread of its own.
	 */
	private Runnable renderRunnable = new BitmapRenderTask(this);

	public SlidePhotoView(String name) {
		super(name);
	}
	  

	// returns index of buffer to be written to
	private int backBufferIndex() {
		return bufferIndex == 0 ? 1 : 0;
	}

	// show the back buffer and make it the displayed one
	private void showBackBuffer() {
        	// Wraps the back buffer in a new drawable on element 1, then flips bufferIndex so the
        	// next frame draws into the buffer just taken off screen.
        	int index = backBufferIndex();
		BitmapDrawable bDraw = new BitmapDrawable(AppContext.getContext().getResources(), buffers[index]);
		Element el = findElement(1);
		el.setDrawable(bDraw);
		bufferIndex = index;
	}
	/**
	 * Draws the new bitmap straight into the back buffer with the next rectangles and shows it in
	 * one step. The rectangles must already be set by runTransition or setWH.
	 */
	void drawPhoto(Bitmap bitmap) {
		// draw photo on top of current wallpaper
		srcRect.set(nextSrcRect);
		dstRect.set(nextDstRect);
		bufferCanvases[backBufferIndex()].drawBitmap(bitmap , srcRect, dstRect, paint);
		showBackBuffer();
	}
	/**
	 * Copies the shown buffer as the outgoing image, fits both images to the photo area, picks an
	 * effect and runs it on the caller's thread, blocking through every frame's sleep. The passed
	 * bitmap is recycled at the end, so callers must not draw it again. The method is
	 * synchronized, so two transitions cannot write the buffers at the same time.
	 */
	private synchronized void runTransition(Bitmap currentBitmap, boolean isTransition, boolean isManual) {
		int ef = 0;
		// create bitmap for use as current wallpaper
		Bitmap curImage = Bitmap.createBitmap(buffers[bufferIndex]);
		if (curImage==null) return;
		// draw the icons on top of current wallpaper
		if (firstFrame) {
			Canvas tmpCanv = new Canvas(curImage);
			// Desktop offset of the photo: the touch point minus the engine offset when a touch is
			// recorded (x or y at least 0), else this screenlet's own position.
			int dx = photoLeft + (touchPoint.x >= 0 ? touchPoint.x - OSLWEngine.offsetX :  super.x);
			int dy = photoTop + (touchPoint.y >= 0 ? touchPoint.y - OSLWEngine.offsetY : super.y);
			desktop.drawWallpaperSlice(tmpCanv, dx, dy, frameRect, photoRect ,paint);
			firstFrame = false;
		}
		int[] points;
		// fitRects returns eight ints: source left, top, right and bottom, then destination left,
		// top, right and bottom.
		points = LwpUtils.fitRects(1, curImage.getWidth(), curImage.getHeight(), photoWidth, photoHeight);
		curSrcRect.left = points[0];
		curSrcRect.top = points[1];
		curSrcRect.right = points[2];
		curSrcRect.bottom = points[3];
		curDstRect.left = points[4];
		curDstRect.top = points[5];
		curDstRect.right = points[6];
		curDstRect.bottom = points[7];
		// new image
		points = LwpUtils.fitRects(1, currentBitmap.getWidth(), currentBitmap.getHeight(), photoWidth, photoHeight);
		nextSrcRect.left = points[0];
		nextSrcRect.top = points[1];
		nextSrcRect.right = points[2];
		nextSrcRect.bottom = points[3];
		nextDstRect.left = points[4];
		nextDstRect.top = points[5];
		nextDstRect.right = points[6];
		nextDstRect.bottom = points[7];
		// select transition type
		int iSel = 0;
		// photoTransition lists effect numbers separated by ';' and one is picked at random, so "1;4;8"
		// gives 1, 4 or 8. A non-numeric entry draws the photo with no animation.
		if (OSLWEngine.photoTransition.length() > 0) {
			String[] effects = OSLWEngine.photoTransition.split(";");
			iSel = LwpUtils.randomInt(effects.length);
			ef = effects[iSel].matches("\\d+") ? Integer.parseInt(effects[iSel]) : 0;
		}
		if (isManual) ef = 0; // no transitions for manual scroll
		// Effects 4 and 5 are the two directions of the horizontal slide and 6 and 7 those of the
		// vertical slide. Effects 8 to 11 combine flip axis and turning direction. Any number
		// outside 0 to 11 falls back to a plain draw.
		switch (ef) {
		case 0: drawPhoto(currentBitmap); break;
		case 1: fadeTransition(isTransition, curImage, currentBitmap); break;
		case 2: wipeTransition(isTransition, curImage, currentBitmap); break;
		case 3: zoomTransition(isTransition, curImage, currentBitmap); break;
		case 4: slideHorizontalTransition(isTransition, curImage, currentBitmap, true); break;
		case 5: slideHorizontalTransition(isTransition, curImage, currentBitmap, false); break;
		case 6: slideTransition(isTransition, curImage, currentBitmap, true); break;
		case 7: slideTransition(isTransition, curImage, currentBitmap, false); break;
		case 8: flipTransition(isTransition, curImage, currentBitmap, true, false); break;
		case 9: flipTransition(isTransition, curImage, currentBitmap, true, true); break;
		case 10: flipTransition(isTransition, curImage, currentBitmap, false, true); break;
		case 11: flipTransition(isTransition, curImage, currentBitmap, false, false); break;
		default: drawPhoto(currentBitmap); break;
		}
		// clean bitmaps
		if (currentBitmap!=null) currentBitmap.recycle();
	}

	/**
	 * Static entry points for other classes in the package. markReady sets ready, and
	 * showTransition runs an animated transition that the cancelled flag cannot cut short.
	 */
	static void markReady(SlidePhotoView view) {
		view.ready = true;
	}

	static void showTransition(SlidePhotoView view, Bitmap bitmap) {
		view.runTransition(bitmap, true, false);
	}
	
	/**
	 * Decodes a file downsampled toward the photo area, or for a null path draws a black card with
	 * the no-photo text centred. It returns null after any exception or out-of-memory error and
	 * sets ready back to true; after a successful file load ready stays false.
	 */
	private Bitmap loadPhotoBmp(String filePath) {

		try { 
			Bitmap photoBitmap = null;
			if (filePath != null) {
				ready = false;
				// calcSampleSize chooses BitmapFactory's inSampleSize; a value of 2 decodes at
				// half width and half height, a quarter of the pixels.
				int iSample = LwpUtils.calcSampleSize(filePath, photoWidth, photoHeight);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = iSample;
				photoBitmap = BitmapFactory.decodeFile(filePath, options);
			} else {
				// create backdrop
				Bitmap tmpBmp = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);
				Canvas canVas = new Canvas(tmpBmp);
				canVas.drawColor(Color.BLACK);
				// These settings change the shared paint that photo drawing also uses.
				paint.setTextSize(20);
				paint.setColor(0xff808080);
				paint.getFontMetrics();
				TextPaint tp = new TextPaint(paint);
				StaticLayout sl = new StaticLayout(
					AppContext.getContext().getString(R.string.nophoto),
					tp,
					photoWidth,
					Layout.Alignment.ALIGN_CENTER,
					1.f,
					1.f,
					true);
				canVas.save();
				// The text is laid out across the full width and drawn from a third of the way
				// down, for example y=160 in a 480-high area.
				canVas.translate(0, photoHeight / 3);
				sl.draw(canVas);
				canVas.restore();
				photoBitmap = tmpBmp;
			}
			return photoBitmap;
		} catch (OutOfMemoryError e) {
			LwpUtils.log("SLPhoto.loadPhotoBmp out of memory exp="+e.toString());
		} catch (Exception e) {
			LwpUtils.log("SLPhoto.loadPhotoBmp exp="+e.toString());
		}
		ready = true;
		return null;
	}


	@Override
	public final void onInit() {
		
	}
	/**
	 * Loads the next photo and runs a transition to it; isManual forces effect 0. A null load is
	 * logged, and any exception is printed, leaving the current image on screen.
	 */
	public final void goNext(boolean isManual) {

		try { 
			String photoPath = AppContext.getPhotoSource().getNextPhotoPath();

			currentBitmap = loadPhotoBmp(photoPath);
			if (currentBitmap != null) {
				runTransition(currentBitmap, false, isManual);
			} else LwpUtils.log("SLPhoto.goNext(): unable to loadphotobmp");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	

	/**
	 * Forwards the tap to Screenlet. Only when photoTouchErase is 1 does it start the render task
	 * if no thread is alive and report the tap as handled.
	 */
	@Override
	public final boolean onTap(int x, int y) {

		super.onTap(x, y);
		if ((OSLWEngine.photoTouchErase == 1)) {
			// start the renderer
			if (thread == null) thread = new Thread(renderRunnable);
			if (!thread.isAlive()) {
				// A Thread can be started only once, so a thread already past NEW is replaced
				// before start.
				if (thread.getState() != Thread.State.NEW) thread = new Thread(renderRunnable);
				thread.start();
			}
			return true;
		}

		// not handled
		return false;
	}

	/**
	 * A globalmode name sets the flag and returns false. A name in photoTypes becomes an element
	 * with its position as id and returns true. Any other name, or any exception, returns false.
	 */
	@Override
	public final boolean parseComponent(String name, XmlPullParser xp) {
		try {
			if ("globalmode".equalsIgnoreCase(name)) {
				globalMode = "1".equals(xp.getAttributeValue(null, "value"));
			} else {
				int styleId = LwpUtils.indexOf(name, photoTypes );

				if (styleId >= 0) {
					Element part = new Element(this, styleId, xp);
					addElement(part);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Recycles both buffers and the flip buffer but clears only the flip buffer reference, so
	 * onShow must allocate the buffers again before any drawing; the flip buffer is recreated when
	 * next needed.
	 */
	@Override
	public final void onPause() {
		try {
			if (buffers[0]!=null) buffers[0].recycle();
		} catch (Exception e) { }
		try {
			if (buffers[1]!=null) buffers[1].recycle();
		} catch (Exception e) { }
		try {
			if (transitionBitmap!=null) transitionBitmap.recycle();
			transitionBitmap = null;
		} catch (Exception e) { }
	}

	/**
	 * Shrinks the screenlet by photoBorder on every side (a border of 5 takes 10 px off width and
	 * height), takes element 1's bounds as the photo area and allocates both RGB_565 buffers and
	 * their canvases. Errors are only logged.
	 */
	@Override
	public final void onShow() {
		try {
			Element el2;

			// shrink by the selected offset on each side
			resizeBy(2*OSLWEngine.photoBorder*-1, 2*OSLWEngine.photoBorder*-1);
			// painter
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			effectMode = AppContext.getPhotoSource().getEffectMode();
			// initialize buffers
			el2 = findElement(1);
			Rect r2 =  el2.getBounds();
			photoLeft = r2.left;
			photoTop = r2.top;
			photoWidth = r2.width();
			photoHeight = r2.height();
			for (int i = 0; i < buffers.length; i++) {
				buffers[i] = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);
				bufferCanvases[i] = new Canvas(buffers[i]);
			}
		} catch (OutOfMemoryError e) {
			LwpUtils.log("SLPhoto.initDone: out of memory exp:"+e.toString());
		} catch (Exception e) {
			LwpUtils.log("SLPhoto.initDone: exp:"+e.toString());
		}
	}
	// photo position and size from element 1, as onShow takes them
	void setWH() {
		Rect r2 = findElement(1).getBounds();
		photoLeft = r2.left;
		photoTop = r2.top;
		photoWidth = r2.width();
		photoHeight = r2.height();
		// drawPhoto then draws a bitmap of that size whole
		nextSrcRect.set(0, 0, photoWidth, photoHeight);
		nextDstRect.set(nextSrcRect);
	}
	/**
	 * Each frame draws the old image at falling alpha and the new one over it at rising alpha.
	 * With 5 steps the alpha step is 51, so frame 1 uses 204 for the old image and 51 for the new
	 * one. The last frame draws only the new image, at the 255 set at the top of the loop.
	 */
	private void fadeTransition(boolean isTransition, Bitmap curImage, Bitmap bitmap) {
		float alpha = 255f / OSLWEngine.photoTransitionStep;
		for (int i = 0; i < OSLWEngine.photoTransitionStep; i++) {
			if (cancelled && !isTransition) break;
			paint.setAlpha(255);
			if ((i + 1) < OSLWEngine.photoTransitionStep) {
				// fade out current image
				paint.setAlpha(255 - ((int) ((i + 1) * alpha)));
				srcRect.set(curSrcRect);
				dstRect.set(curDstRect);
				bufferCanvases[backBufferIndex()].drawBitmap(curImage , srcRect, dstRect, paint);
				// fade new image heavier
				paint.setAlpha((int) ((i + 1) * alpha));
			}
			srcRect.set(nextSrcRect);
			dstRect.set(nextDstRect);
			bufferCanvases[backBufferIndex()].drawBitmap(bitmap , srcRect, dstRect, paint);
			// switch buffers to display animation progress
			showBackBuffer();
			// sleep for 'frameDelay' milliseconds
			try {
				Thread.sleep(frameDelay);
			} catch (Exception e) { 
			}
		}
	}

	/**
	 * Pushes the old image up (bottomSlide) or down by height/steps per frame while the new one
	 * enters from the opposite edge. With a height of 400 and 4 steps, the new top goes 300, 200,
	 * 100 and then exactly 0 on the last frame.
	 */
	private void slideTransition(boolean isTransition, Bitmap curImage, Bitmap bitmap, boolean bottomSlide) {
		float vOffset = (float) curDstRect.height() / OSLWEngine.photoTransitionStep;
		float vOffsetNew = (float) nextDstRect.height() / OSLWEngine.photoTransitionStep;
		for (int i = 0; i < OSLWEngine.photoTransitionStep; i++) {
			if (cancelled && !isTransition) break;
			// push off current image
			srcRect.set(curSrcRect);
			dstRect.set(curDstRect);
			if (bottomSlide) {
				// Each edge is converted to float for the subtraction and the result truncated
				// back to int by the compound assignment.
				dstRect.top -= (i + 1) * vOffset;
				dstRect.bottom -= (i + 1) * vOffset;
			} else {
				dstRect.top += (i + 1) * vOffset;
				dstRect.bottom += (i + 1) * vOffset;
			}
			bufferCanvases[backBufferIndex()].drawBitmap(curImage , srcRect, dstRect, paint);
			// slide in next one
			srcRect.set(nextSrcRect);
			dstRect.set(nextDstRect);
			if (bottomSlide) {
				dstRect.top = (i + 1) == OSLWEngine.photoTransitionStep ? 0 : (nextDstRect.height() - (int) ((i + 1) * vOffsetNew));
				dstRect.bottom = dstRect.top + nextDstRect.height();
			} else {
				// In this direction the new image's bottom grows from 0 to its full height, so it
				// enters from the top.
				dstRect.bottom = (i + 1) == OSLWEngine.photoTransitionStep ? nextDstRect.height() : (int) ((i + 1) * vOffsetNew);
				dstRect.top = dstRect.bottom - nextDstRect.height();
			}
			bufferCanvases[backBufferIndex()].drawBitmap(bitmap , srcRect, dstRect, paint);
			// switch buffers to display animation progress
			showBackBuffer();
			try {
				// sleep for 'frameDelay' milliseconds
				Thread.sleep(frameDelay);
			} catch (Exception e) { }
		}
	}

	/**
	 * Two halves of threshold/2 frames each. The old image turns 0 to 90 degrees, then the new one
	 * turns 270 to 360. A threshold of 10 gives angles 0, 18, 36, 54, 90. With an odd threshold
	 * one frame is dropped, and a threshold of 1 gives one frame each, 90 and 360.
	 */
	private void flipTransition(boolean isTransition, Bitmap curImage, Bitmap bitmap, boolean horizontal, boolean clockwise) {
		if (transitionBitmap == null) {
			transitionBitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);
			transitionCanvas = new Canvas(transitionBitmap);
		}
		// Math.max keeps at least one frame per half when photoTransitionStep is 0 or 1.
		int half = Math.max(1, OSLWEngine.photoTransitionStep / 2);
		float factor = 90f / half;
		int direction = clockwise ? 1 : -1;
		for (int i = 0; i < half; i++) {
			if (cancelled && !isTransition) break;
			// apply 3D transform
			srcRect.set(curSrcRect);
			dstRect.set(curDstRect);
			camera.save();
			camera.translate(0, 0, 0);
			if (horizontal) {
				// The last frame of the half goes to exactly 90 degrees, edge-on, so the old image
				// is hidden before the new one turns in.
				camera.rotateY(((i + 1) < half ? i * factor : 90) * direction);
			} else {
				camera.rotateX(((i + 1) < half ? i * factor : 90) * direction);
			}
			camera.getMatrix(matrix);
			camera.restore();
			// Camera rotates about the origin, so the matrix is shifted to turn about the
			// destination rectangle's centre.
			matrix.preTranslate(dstRect.exactCenterX() * -1, dstRect.exactCenterY() * -1);
			matrix.postTranslate(dstRect.exactCenterX(), dstRect.exactCenterY());
			int indx = backBufferIndex();
			bufferCanvases[indx].drawBitmap(curImage , srcRect, dstRect, paint);
			// The back buffer, holding the image just drawn, is copied into the flip buffer. The
			// wallpaper slice is then drawn over the back buffer, and the copy is drawn through
			// the rotation, so wallpaper shows where the turned image no longer covers.
			transitionCanvas.drawBitmap(buffers[indx] , 0, 0, paint);
			// draw the icons
			int dx = photoLeft + (touchPoint.x >= 0 ? touchPoint.x - OSLWEngine.offsetX :  super.x);
			int dy = photoTop + (touchPoint.y >= 0 ? touchPoint.y - OSLWEngine.offsetY : super.y);
			desktop.drawWallpaperSlice(bufferCanvases[indx], dx, dy, frameRect, photoRect, paint);
			bufferCanvases[indx].save();
			bufferCanvases[indx].concat(matrix);
			bufferCanvases[indx].drawBitmap(transitionBitmap , 0, 0, paint);
			bufferCanvases[indx].restore();
			// switch buffers to display animation progress
			showBackBuffer();
			try {
				// sleep for 'frameDelay' milliseconds
				Thread.sleep(frameDelay);
			} catch (Exception e) { }
		}
		for (int i = 0; i < half; i++) {
			if (cancelled && !isTransition) break;
			// apply 3D transform
			srcRect.set(nextSrcRect);
			dstRect.set(nextDstRect);
			camera.save();
			camera.translate(0, 0, 0);
			if (horizontal) {
				// Adds 270 so the new image turns from edge-on back to face-on at 360 degrees.
				camera.rotateY((270 + ((i + 1) < half ? i * factor : 90)) * direction);
			} else {
				camera.rotateX((270 + ((i + 1) < half ? i * factor : 90)) * direction);
			}
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(dstRect.exactCenterX() * -1, dstRect.exactCenterY() * -1);
			matrix.postTranslate(dstRect.exactCenterX(), dstRect.exactCenterY());
			int indx = backBufferIndex();
			bufferCanvases[indx].drawBitmap(bitmap , srcRect, dstRect, paint);
			transitionCanvas.drawBitmap(buffers[indx] , 0, 0, paint);
			// draw the icons
			int dx = photoLeft + (touchPoint.x >= 0 ? touchPoint.x - OSLWEngine.offsetX :  super.x);
			int dy = photoTop + (touchPoint.y >= 0 ? touchPoint.y - OSLWEngine.offsetY : super.y);
			desktop.drawWallpaperSlice(bufferCanvases[indx], dx, dy, frameRect, photoRect, paint);
			bufferCanvases[indx].save();
			bufferCanvases[indx].concat(matrix);
			bufferCanvases[indx].drawBitmap(transitionBitmap , 0, 0, paint);
			bufferCanvases[indx].restore();
			// switch buffers to display animation progress
			showBackBuffer();
			try {
				// sleep for 'frameDelay' milliseconds
				Thread.sleep(frameDelay);
			} catch (Exception e) { }
		}
	}

	/**
	 * Grows the new image outward from the middle over the old one. With a width of 400 and 4
	 * steps, moveX is 50 per side, so the new image is 100, 200 and 300 wide, then takes the full
	 * rectangle on the last frame.
	 */
	private void zoomTransition(boolean isTransition, Bitmap curImage, Bitmap bitmap) {
		float moveX = (float) nextDstRect.width() / OSLWEngine.photoTransitionStep / 2;
		float moveY = (float) nextDstRect.height() / OSLWEngine.photoTransitionStep / 2;
		int left = nextDstRect.width() / 2;
		int top = nextDstRect.height() / 2;
		for (int i = 0; i < OSLWEngine.photoTransitionStep; i++) {
			if (cancelled && !isTransition) break;
			// draw old image
			srcRect.set(curSrcRect);
			dstRect.set(curDstRect);
			bufferCanvases[backBufferIndex()].drawBitmap(curImage , srcRect, dstRect, paint);
			// zoom new image
			srcRect.set(nextSrcRect);
			dstRect.set(nextDstRect);
			if ((i+1) < OSLWEngine.photoTransitionStep) { 
				dstRect.left = left - (int) ((i + 1) * moveX);
				dstRect.right = (int) ((i + 1) * moveX) + left;
				dstRect.top = top - (int) ((i + 1) * moveY);
				dstRect.bottom = (int) ((i + 1) * moveY) + top;
			}
			bufferCanvases[backBufferIndex()].drawBitmap(bitmap , srcRect, dstRect, paint);
			// switch buffers to display animation progress
			showBackBuffer();
			try {
				// sleep for 'frameDelay' milliseconds
				Thread.sleep(frameDelay);
			} catch (Exception e) { }
		}
	}

	/**
	 * Horizontal form of slideTransition. rightSlide moves the old image left and brings the new
	 * one in from the right, and false reverses both; the last frame puts the new image's left at
	 * exactly 0 or its right at exactly its width.
	 */
	private void slideHorizontalTransition(boolean isTransition, Bitmap curImage, Bitmap bitmap, boolean rightSlide) {
		float hOffset = (float) curDstRect.width() / OSLWEngine.photoTransitionStep;
		float hOffsetNew = (float) nextDstRect.width() / OSLWEngine.photoTransitionStep;
		for (int i = 0; i < OSLWEngine.photoTransitionStep; i++) {
			if (cancelled && !isTransition) break;
			// shift off current image
			srcRect.set(curSrcRect);
			dstRect.set(curDstRect);
			if (rightSlide) {
				dstRect.left -= (i + 1) * hOffset;
				dstRect.right -= (i + 1) * hOffset;
			} else {
				dstRect.left += (i + 1) * hOffset;
				dstRect.right += (i + 1) * hOffset;
			}
			bufferCanvases[backBufferIndex()].drawBitmap(curImage , srcRect, dstRect, paint);
			// shift on new image
			srcRect.set(nextSrcRect);
			dstRect.set(nextDstRect);
			if (rightSlide) {
				dstRect.left = (i + 1) == OSLWEngine.photoTransitionStep ? 0 : (nextDstRect.width() - (int) ((i + 1) * hOffsetNew));
				dstRect.right = dstRect.left + nextDstRect.width();
			} else {
				dstRect.right = (i + 1) == OSLWEngine.photoTransitionStep ? nextDstRect.width() : (int) ((i + 1) * hOffsetNew);
				dstRect.left = dstRect.right - nextDstRect.width();
			}
			bufferCanvases[backBufferIndex()].drawBitmap(bitmap , srcRect, dstRect, paint);
			// switch buffers to display animation progress
			showBackBuffer();
			try {
				// sleep for 'frameDelay' milliseconds
				Thread.sleep(frameDelay);
			} catch (Exception e) { }
		}
	}

	/**
	 * Draws the full new image each frame, then the old image on top, inset by width/steps and
	 * height/steps per side for each frame so far. With a width of 400 and 4 steps, the old image
	 * is 200 wide after frame 1 and zero wide after frame 2; the last frame draws only the new
	 * image.
	 */
	private void wipeTransition(boolean isTransition, Bitmap curImage, Bitmap bitmap) {
    		// use curImage dimensions for transition
		float hCrop = (float) curDstRect.width() / OSLWEngine.photoTransitionStep;
		float vCrop = (float) curDstRect.height() / OSLWEngine.photoTransitionStep;
		for (int i = 0; i < OSLWEngine.photoTransitionStep; i++) {
			if (cancelled && !isTransition) break;
			// draw new image in
			srcRect.set(nextSrcRect);
			dstRect.set(nextDstRect);
			bufferCanvases[backBufferIndex()].drawBitmap(bitmap , srcRect, dstRect, paint);
			// crop the old one
			if ((i + 1) < OSLWEngine.photoTransitionStep) {
				srcRect.set(curSrcRect);
				dstRect.set(curDstRect);
				dstRect.left += (int) ((i + 1) * hCrop);
				dstRect.right -= (int) ((i + 1) * hCrop);
				dstRect.top += (int) ((i + 1) * vCrop);
				dstRect.bottom -= (int) ((i + 1) * vCrop);
				bufferCanvases[backBufferIndex()].drawBitmap(curImage , srcRect, dstRect, paint);
			}
			// switch buffers to display animation progress
			showBackBuffer();
			try {
				// sleep for 'frameDelay' milliseconds
				Thread.sleep(frameDelay);
			} catch (Exception e) { }
		}
	}
}

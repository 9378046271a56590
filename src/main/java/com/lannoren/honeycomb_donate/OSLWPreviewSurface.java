/*
 * Renders the editor's engine on a SurfaceView and feeds touches back to it. surfaceCreated starts
 * a handler loop in which drawFrame paints one frame and posts the next while the surface lives,
 * and surfaceDestroyed stops it. The editor must set preview first, since drawing and touches both
 * go through its engine.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the editor's engine at the "fps" setting while the surface exists. A touch selects the top
 * layer under it and dragging moves the selection.
 */
public class OSLWPreviewSurface extends SurfaceView implements SurfaceHolder.Callback {
	OSLWPreview preview;
	private final Handler handler = new Handler();
	private final Runnable drawTask = new PreviewRunnable(this);
	private boolean visible;
	private int lastX, lastY;

	public OSLWPreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	// draws one frame, then schedules the next
	static void drawFrame(OSLWPreviewSurface surface) {
		SurfaceHolder holder = surface.getHolder();
		// lockCanvas can return null when the surface is not ready; that frame is skipped but the
		// next one is still scheduled.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			try {
				canvas.drawColor(Color.BLACK);
				surface.preview.engine.draw(canvas);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		// Removing pending posts first keeps a single chain of frames; with fps 25 the next frame
		// comes 40 ms later.
		surface.handler.removeCallbacks(surface.drawTask);
		if (surface.visible)
			surface.handler.postDelayed(surface.drawTask, 1000 / OSLWEngine.fps);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Deltas are taken from the previous event, so a down at (100,200) and then a move to
		// (110,195) moves the layer by (10,-5); returning true keeps the move events coming.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (preview.engine.pickLayerAt(x, y) >= 0)
				preview.syncViews();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			preview.engine.moveSelected(x - lastX, y - lastY);
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		visible = true;
		handler.post(drawTask);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		visible = false;
		handler.removeCallbacks(drawTask);
	}
}

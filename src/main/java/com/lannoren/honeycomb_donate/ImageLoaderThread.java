/*
 * Uses the adapter's loadQueue as both queue and lock. Requests are popped under the lock but
 * fetched and decoded outside it, so the adapter can keep queueing meanwhile.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;

/**
 * Loads the previews queued on the adapter, newest request first, and waits on the queue while
 * it is empty. Ends once stopped is set and the queue is woken.
 */
final class ImageLoaderThread extends Thread {
	private WallpaperAdapter adapter;
	volatile boolean stopped;

	ImageLoaderThread(WallpaperAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		while (!stopped) {
			ImageLoadRequest request;
			synchronized (adapter.loadQueue) {
				if (adapter.loadQueue.isEmpty()) {
					try {
						// An interrupt ends the thread at once, even with requests left.
						adapter.loadQueue.wait();
					} catch (InterruptedException e) {
						return;
					}
					// Re-checks stopped and the queue after every wake, so a wake with nothing
					// queued just waits again.
					continue;
				}
				request = (ImageLoadRequest) adapter.loadQueue.pop();
			}
			try {
				HttpResponse response = new HttpRequestTask(request.url).executeGet();
				if (response != null) {
					request.bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
					// Only decoded bitmaps are posted; a failed fetch or decode silently drops the
					// request.
					if (request.bitmap != null) {
						((Activity) adapter.getContext()).runOnUiThread(request);
					}
				}
			} catch (OutOfMemoryError oome) {
				// discard this error
			} catch (Exception e) {
				// discard this error
			}
		}
	}
}

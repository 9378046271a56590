/*
 * Backs a list of LwpItem wallpapers in one of two row styles and sorts them by name with its own
 * Comparator. Simple mode shows the name, the preview or a placeholder, and a marker on the
 * default wallpaper. Detailed mode adds owner, rating, age, use count and feature flags, and
 * queues missing previews for an ImageLoaderThread through the shared loadQueue. loadWallpapers
 * fills the adapter from the local list and preview files. page and selectedPosition are plain
 * state that is reset along with the items.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Stack;

public final class WallpaperAdapter extends ArrayAdapter implements Comparator {
	private int page;
	private int selectedPosition;

	private Context context;
	/**
	 * Static, so all instances share the inflater set by the most recently constructed adapter.
	 */
	private static LayoutInflater inflater = null;
	private boolean simpleMode;
	private boolean enabled;
	private String defaultName;

	/**
	 * Stack of pending ImageLoadRequest objects; the adapter pushes under its lock and notifies on
	 * it. It is null in simple mode, so clearQueue and cancelLoading need detailed mode.
	 */
	Stack loadQueue;
	private ImageLoaderThread loaderThread;

	@Override
	public final int compare(Object o1, Object o2) {
		LwpItem lwp1 = (LwpItem) o1;
		LwpItem lwp2 = (LwpItem) o2;
		// Case-insensitive name order used by sort in loadWallpapers; for example, "alpha" sorts
		// before "Beta".
		return lwp1.getName().compareToIgnoreCase(lwp2.getName());
	}

	public WallpaperAdapter(Context context, int textViewResourceId, boolean bSimple) {
		super(context, textViewResourceId);
		this.context = context;
		simpleMode = bSimple;
		defaultName = "";
		page = 1;
		selectedPosition = -1;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only detailed rows queue previews for loading in the background.
		if(!bSimple) {
			loadQueue = new Stack();
			loaderThread = new ImageLoaderThread(this);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(simpleMode)
			return bindSimpleView(position, convertView);
		else
			return bindDetailedView(position, convertView);
	}

	private View bindSimpleView(int position, View convertView) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.rowsimple, null);
		}

		LwpItem item = (LwpItem) getItem(position);
		if (item != null) {
			TextView text = (TextView) view.findViewById(R.id.lwpname);
			text.setText(item.getName());
			try {
				ImageView imageView = (ImageView) view.findViewById(R.id.lwppreview);
				Bitmap bitmap = item.getPreview();
				if (bitmap == null || bitmap.isRecycled()) {
					imageView.setImageResource(R.drawable.loadicon);
				} else {
					imageView.setImageBitmap(bitmap);
				}
				ImageView imageDefault = (ImageView) view
						.findViewById(R.id.lwpdefault);
				imageDefault.setVisibility(item.getKey().equals(defaultName) ? View.VISIBLE
						: View.GONE);
			} catch (OutOfMemoryError oome) {
				// discard this out of memory error
			} catch (Exception e) {
				// discard this exception
			}
		}
		return view;
	}

	private View bindDetailedView(int position, View convertView) {
		View view = convertView;
		ItemViewHolder holder;
		// The holder caches the row's child views in the view tag, so recycled rows skip
		// findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.row, null);
			holder = new ItemViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.lwpname);
			holder.subtitleView = (TextView) view.findViewById(R.id.lwpowner);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.lwprating);
			holder.agoView = (TextView) view.findViewById(R.id.lwpago);
			holder.usedView = (TextView) view.findViewById(R.id.lwpviewed);
			holder.iconView = (ImageView) view.findViewById(R.id.lwppreview);
			holder.soundView = (TextView) view.findViewById(R.id.lwpsound);
			holder.touchView = (TextView) view.findViewById(R.id.lwptouch);
			holder.animationView = (TextView) view.findViewById(R.id.lwpanimate);
			view.setTag(holder);
		} else
			holder = (ItemViewHolder) view.getTag();

		LwpItem item = (LwpItem) getItem(position);
		if (item != null) {
			holder.titleView.setText(item.getName());
			holder.subtitleView.setText(item.getOwner());
			// Average rating as a float; for example, a total of 18 over 4 ratings gives 4.5
			// stars.
			float score = (float) item.getRatingTotal() / (float) item.getRatingCount();
			holder.ratingBar.setRating(score);
			holder.agoView.setText(LwpUtils.formatTimeAgo(context, item
					.getDate()));
			// highlighted when the feature is present, dark grey otherwise
			holder.soundView.setTextColor(item.hasSound() ? 0xFF8CCB39 : 0xFF404040);
			holder.touchView.setTextColor(item.hasTouch() ? 0xFF8CCB39 : 0xFF404040);
			holder.animationView.setTextColor(item.hasAnimation() ? 0xFF8CCB39 : 0xFF404040);
			// Groups digits; for example, 1234567 shows as 1,234,567 in an English locale.
			NumberFormat format = new DecimalFormat("#,###,###");
			holder.usedView.setText(format.format(item.getUsedCount())+" "+context.getString(R.string.used));
			try {
				Bitmap bitmap = item.getPreview();
				if (bitmap == null || bitmap.isRecycled()) {
					holder.iconView.setImageResource(R.drawable.loadicon);
					// A missing or recycled preview shows the load icon and requests the image for
					// this row's position.
					ImageLoadRequest request = new ImageLoadRequest(this);
					request.url = item.getPreviewUrl();
					request.position = position;

					// The queued flag keeps a row from being pushed twice while its request is
					// pending.
					synchronized (loadQueue) {
						if (!item.queued) {
							loadQueue.push(request);
							// Keeps at most 20 pending requests. remove(0) drops the oldest one,
							// which sits at the bottom of the stack, and its row may queue again.
							if (loadQueue.size() > 20) {
								((LwpItem) getItem(((ImageLoadRequest) loadQueue.remove(0)).position)).queued = false;
							}
							
							// Wakes any thread waiting on loadQueue's monitor for new work.
							loadQueue.notifyAll();
							item.queued = true;

							// A Thread can start only once, so a finished loader is replaced
							// rather than restarted.
							if (loaderThread.getState() == Thread.State.NEW) {
								loaderThread.start();
							} else if (loaderThread.getState() == Thread.State.TERMINATED) {
								loaderThread = new ImageLoaderThread(this);
								loaderThread.start();
							}
						}
					}
				} else {
					holder.iconView.setImageBitmap(bitmap);
				}
			} catch (OutOfMemoryError oomex) {
				// discard this error
			} catch (Exception ioex) {
				// discard this error
			}
		}
		return view;
	}

	public final void clearQueue() {
		loadQueue.clear();
	}

	public final void cancelLoading() {
		loadQueue.clear();
		loaderThread.stopped = true;
	}

	public final int loadWallpapers() {
		try {
			// Starts from an empty list with page 1 and no selection.
			reset();
			defaultName = LwpUtils.readFile(OSLWEngine.defaultFile);
			// Each key's value goes into an LwpItem, together with the bitmap read from
			// lwpDir/key.p.
			Properties list = LwpUtils.loadProperties(OSLWEngine.listFile);
			Enumeration<Object> e = list.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = list.getProperty(key);
				try {
					BitmapDrawable bd = new BitmapDrawable(context.getResources(), OSLWEngine.lwpDir + "/" + key + ".p");
					// Running out of memory on one preview skips only that item.
					add(new LwpItem(key, value, "", "", bd.getBitmap()));
				} catch (OutOfMemoryError oomex) {
					// discard this error
				}
			}
			// A Properties enumeration has no fixed order, so the items are sorted by name here. A
			// failure earlier in the load skips the sort.
			sort(this);
		} catch (Exception ioex) {
			// discard this error
		} catch (Throwable tex) {
			// discard this error
		}
		
		// Returns the number of items added, which is 0 when the list file could not be read.
		return getCount();
	}

	
	/**
	 * Recycles the row's preview and clears it, so the next bind shows the load icon again.
	 */
	public final void releaseBitmap(int index) {
		LwpItem item = (LwpItem) getItem(index);
		Bitmap bitmap = item.getPreview();
		if(bitmap!=null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		
		item.setPreview(null);
	}
	
	public final void releaseAllBitmaps(boolean bRefresh) {
		for(int i=0; i < getCount(); i++) {
			LwpItem item = (LwpItem) getItem(i);
			Bitmap bitmap = item.getPreview();
			if(bitmap!=null && !bitmap.isRecycled())
			{
				bitmap.recycle();
				// With bRefresh set, the list is notified once for each bitmap recycled.
				if(bRefresh)
				{
					notifyDataSetChanged();
				}
			}
			
			item.setPreview(null);
		}
	}
	
	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Clears the items and returns paging to page 1 with no selection (-1).
	 */
	public final void reset() {
		clear();
		page = 1;
		selectedPosition = -1;
	}

	public final int getPage() {
		return page;
	}

	public final void nextPage() {
		page++;
	}

	public final void setEnabled(boolean enable) {
		enabled = enable;
	}

	public final boolean getEnabled() {
		return enabled;
	}
}

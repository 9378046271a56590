/*
 * Appends newly fetched items to the detail's list adapter, warns on a network error and hides the
 * loading row. When nothing remains to fetch, it replaces the "more" row with the end row. It does
 * nothing once the activity is closed.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class DetailListUpdater implements Runnable {
	private OSLWDetail detail;
	DetailListUpdater(OSLWDetail d) {
		detail = d;
	}
	@Override
	public final void run() {
		// if the activity is closing
		if (detail.closed) return;
		if (detail.newItems != null && detail.newItems.size() > 0) {
			detail.adapter.notifyDataSetChanged();
			for (int i = 0; i < detail.newItems.size(); i++) {
				detail.adapter.add(detail.newItems.get(i));
			}
		}
		if (detail.netError) {
			LwpUtils.showAlert(detail, detail.getString(R.string.warning), R.drawable.warning, detail.getString(R.string.neterr));
		}
		detail.adapter.notifyDataSetChanged();
		detail.loadingView.setVisibility(View.GONE);
		if (detail.remainingCount == 0) {
			detail.moreView.setVisibility(View.GONE);
			detail.endView.setVisibility(View.VISIBLE);
		}
	}
}

package com.lannoren.honeycomb_donate;

import android.view.View;
import android.widget.Button;

/**
 * Toggles tab click. i.e. open other tab.
 */
final class TabToggleListener implements View.OnClickListener {

	/**
	* Reference to detail view..
	*/
	private OSLWDetail detail;

	/**
	 * Tab.
	 */
	private final Button detailTab;

	/**
	 * Tab.
	 */
	private final Button infoTab;

	/**
	* Creates a new tab toggle.
	* @param oslwDetail detail activity
	* @param detailBtn detail tab button
	* @param infoBtn info tab button
	*/
	TabToggleListener(OSLWDetail oslwDetail, Button detailBtn, Button infoBtn) {
		this.detail = oslwDetail;
		this.detailTab = detailBtn;
		this.infoTab = infoBtn;
	}

	/**
	 * Switches the tab.
	 * @param v clicked view
	 */
	@Override
	public void onClick(final View v) {
		// Nonzero infoCount, including a negative not-loaded count, shows the list; only 0 shows
		// the no-info view.
		detail.detailPanel.setVisibility(View.GONE);
		if (detail.infoCount != 0) {
			detail.infoList.setVisibility(View.VISIBLE);
		} else {
			detail.noInfoView.setVisibility(View.VISIBLE);
		}
		// Both action bars stay hidden while the info tab is open.
		detail.primaryBar.setVisibility(View.GONE);
		detail.secondaryBar.setVisibility(View.GONE);
		// a negative count means the info has not been loaded yet
		if (detail.infoCount < 0) {
			detail.loadInfo();
		}
		// Colours are the reverse of TabSelectListener, marking the info tab as selected.
		detailTab.setBackgroundColor(0xFF333333);
		infoTab.setBackgroundColor(0xFF888888);
	}
}

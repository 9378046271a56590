package com.lannoren.honeycomb_donate;

import android.view.View;
import android.widget.Button;

/**
 * Handles tab click. Opens tab.
 */
final class TabSelectListener implements View.OnClickListener {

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
	* Creates a new tab click listener.
	* @param oslwDetail detail activity
	* @param detailBtn detail tab button
	* @param infoBtn info tab button
	*/
	TabSelectListener(OSLWDetail oslwDetail, Button detailBtn, Button infoBtn) {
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
		// Shows the detail panel and hides both info views.
		detail.detailPanel.setVisibility(View.VISIBLE);
		detail.infoList.setVisibility(View.GONE);
		detail.noInfoView.setVisibility(View.GONE);
		// Exactly one action bar shows, chosen by showPrimaryBar.
		if (detail.showPrimaryBar) {
			detail.primaryBar.setVisibility(View.VISIBLE);
			detail.secondaryBar.setVisibility(View.GONE);
		} else {
			detail.primaryBar.setVisibility(View.GONE);
			detail.secondaryBar.setVisibility(View.VISIBLE);
		}
		// The selected tab gets the lighter gray, the other the darker one.
		detailTab.setBackgroundColor(0xFF888888);
		infoTab.setBackgroundColor(0xFF333333);
	}
}

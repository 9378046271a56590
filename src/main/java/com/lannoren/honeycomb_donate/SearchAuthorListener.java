/*
 * Closes the detail screen and starts a search in the public store for wallpapers by the same
 * username, using an "o:" prefixed query.
 */
package com.lannoren.honeycomb_donate;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

/**
 * Handles author click.
 */
final class SearchAuthorListener implements View.OnClickListener {

	/**
	* Activity.
	*/
	private OSLWDetail detail;

	/**
	* Constructor
	*/
	SearchAuthorListener(OSLWDetail oslwDetail) {
		this.detail = oslwDetail;
	}

	/**
	* Search with author name.
	*/
	@Override
	public void onClick(View v) {
		// finish does not stop this method, so the search below still starts from this activity.
		detail.finish();
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEARCH);
		i.setClass(detail, OSLWPubStore.class);
		i.putExtra(SearchManager.QUERY, "o:" + detail.lwpInfo.getString("username"));
		detail.startActivity(i);
	}
}

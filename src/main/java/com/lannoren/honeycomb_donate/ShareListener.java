/*
 * Shares the wallpaper as plain text through the system chooser: the share label as subject, and
 * that label plus a store watch link built from the key as text.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.view.View;

/**
 * Handle share click.
 */
final class ShareListener implements View.OnClickListener {

	/**
	* Activity.
	*/
	private OSLWDetail detail;

	/**
	* Constructor
	*/
	ShareListener(OSLWDetail oslwDetail) {
		this.detail = oslwDetail;
	}

	/**
	* Share live wallpaper.
	*/
	@Override
	public void onClick(View v) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, detail.getText(R.string.sharelwp));
		// getText gives a CharSequence, but + turns this text extra into a String.
		i.putExtra(android.content.Intent.EXTRA_TEXT, detail.getText(R.string.sharelwp) + ": http://www.lwpstore.example/watch?k=" + detail.lwpInfo.getString("lwpkey"));
		detail.startActivity(Intent.createChooser(i, detail.getText(R.string.sharetitle)));
	}
}

/*
 * Static helper that starts an ACTION_VIEW intent for the parsed URL from the given activity.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the browser.
 */
final class LinkOpener {
	static void open(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

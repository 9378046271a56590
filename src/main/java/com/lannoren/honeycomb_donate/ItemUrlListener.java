/*
 * Dialog button handler that passes its URL to LinkOpener with the shared tabs screen. When the
 * URL is null the click has no effect.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class ItemUrlListener implements DialogInterface.OnClickListener {
	
	private ContentItem item;
	private final String url;
	
	ItemUrlListener(ContentItem item, String url) {
		this.item = item;
		this.url = url;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(url != null) {
			LinkOpener.open(OSLWTabs.getInstance(), url);			
		}
	}
	
}

/*
 * View click handler that activates the detail screen's wallpaper only when the installed list
 * holds at least two entries. With one entry, none, or a list that fails to load, it shows the
 * in-use warning instead.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

import java.util.Properties;

final class DetailInUseCheckListener implements View.OnClickListener {
	
	private OSLWDetail detail;
	
	DetailInUseCheckListener(OSLWDetail detail) {
		this.detail = detail;
	}
	

	@Override
	public final void onClick(View v) {
		Properties nowProps = LwpUtils.loadProperties(OSLWEngine.listFile);
		if(nowProps != null && nowProps.size() >= 2) {
			// at least two entries in the list, so go on
			detail.activateLwp();
		} else {	
			LwpUtils.showAlert(detail, detail.getString(R.string.warning), R.drawable.warning, detail.getString(R.string.lwpinuse));
		}		
	}
	
}

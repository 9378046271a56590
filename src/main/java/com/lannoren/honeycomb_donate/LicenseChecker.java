/*
 * licensed is fixed once, at construction, by whether LwpUtils.getLicenseKey returned a key.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;

/**
 * The licence check the activation check carries. No key is made or accepted anywhere, so it
 * finds none and the app runs unlicensed.
 */
final class LicenseChecker {
	final boolean licensed;
	LicenseChecker(Context context) {
		licensed = LwpUtils.getLicenseKey(context) != null;
	}
}

package com.lannoren.honeycomb_donate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles battery status intents.
 */
final class BatteryReceiver extends BroadcastReceiver {

	/**
	* Battery component to update.
	*/
	private BatteryLevelComponent battery;

	/**
	* Battery state receiver.
	* @param comp battery component
	 */
	BatteryReceiver(BatteryLevelComponent comp) {
		super();
		this.battery = comp;
	}

	/**
	* handle battery state.
	* @param context context
	* @param intent battery intent
	*/
	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 marks a missing extra; level is stored in plugState and scale in scale2.
		battery.plugState = intent.getIntExtra("level", -1);
		battery.scale2 = intent.getIntExtra("scale", -1);
		battery.drawMode = intent.getIntExtra("status", -1);
		battery.levelMax = intent.getIntExtra("health", -1);
		battery.batteryLevel = -1;

		// The level is computed only with a level and a positive scale, otherwise it stays -1.
		// Example: 45 of 100 gives 45.
		if (battery.plugState >= 0 && battery.scale2 > 0) {
			battery.batteryLevel = (battery.plugState * 100 / battery.scale2);
			String levelStr = new Integer(battery.batteryLevel).toString();
			// Padding to three characters gives each digit field exactly one character: 45 becomes
			// "045", 100 stays "100".
			while (levelStr.length() < 3) {
				levelStr = "0" + levelStr;
			}
			battery.hundredsDigit = levelStr.substring(0, 1);
			battery.tensDigit = levelStr.substring(1, 2);
			battery.onesDigit = levelStr.substring(2, 3);
		}
	}

}

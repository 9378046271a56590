package com.lannoren.honeycomb_donate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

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
		// -1 marks a missing extra.
		battery.rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		battery.levelScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		battery.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		battery.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
		battery.batteryLevel = -1;

		// The level is computed only with a level and a positive scale, otherwise it stays -1.
		// Example: 45 of 100 gives 45.
		if (battery.rawLevel >= 0 && battery.levelScale > 0) {
			battery.batteryLevel = (battery.rawLevel * 100 / battery.levelScale);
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

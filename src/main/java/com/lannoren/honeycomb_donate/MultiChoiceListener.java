/*
 * Copies each checkbox tap of a multi-choice dialog into the preference's checkedStates array, at
 * the item position the dialog reports.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private ListPreferenceMultiSelect preference;
	MultiChoiceListener(ListPreferenceMultiSelect preference) {
		this.preference = preference;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		preference.checkedStates[which] = isChecked;
	}
}

package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A {@link ListPreference} that displays a list of entries as a dialog and allows multiple selections
 * <p>
 * This preference will store a string into the SharedPreferences. This string will be the values
 * selected from the {@link #setEntryValues(CharSequence[])} array.
 * </p>
 */

public class ListPreferenceMultiSelect extends ListPreference {
	/**
	 * One flag per entry; each index matches the same index in the entries and entry values
	 * arrays.
	 */
	boolean[] checkedStates = new boolean[getEntries().length];

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Mark the entries that are already selected (entry string value is saved in the persistent store)
	 */
	private void markSelectedEntries() {
		CharSequence[] entryValues = getEntryValues();
		// starts from the stored value, not from what a cancelled dialog left
		checkedStates = new boolean[entryValues.length];
		
		String value = getValue();							// from persistent store
		// An empty stored value means nothing is checked. Otherwise values are split on semicolons
		// and trimmed, so "a; b" marks "a" and "b".
		String[] values = "".equals(value) ? null
				: value.split(";");
		if (values != null) {
			for (int i = 0; i < values.length; i++) { 
				String currentValue = values[i].trim();		// remove front and trailing blanks
				for (int j = 0; j < entryValues.length; j++) {
					CharSequence entry = entryValues[j];
					// Only the first matching entry value is checked. A stored value that matches
					// no entry is ignored.
					if (entry.equals(currentValue)) {
						checkedStates[j] = true;
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		CharSequence[] entryValues = getEntryValues();
		if (positiveResult && entryValues != null) {
			StringBuffer value = new StringBuffer();
			for (int i = 0; i < entryValues.length; i++) {
				if (checkedStates[i] == true) {
					value.append(entryValues[i]).append(";");
				}
			}

			// The listener receives the buffer with its trailing separator. Only the stored value
			// has it removed, so checking "a" and "c" stores "a;c".
			if (callChangeListener(value)) {
				String val = value.toString();
				if (val.length() > 0)
					val = val.substring(0, val.length()
							- ";".length());
				setValue(val);
			}
		}
		
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

		if (entries == null || entryValues == null
				|| entries.length != entryValues.length) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		// The checked states must be filled in before the builder takes the array, because the
		// dialog shows them as they are at this point.
		markSelectedEntries();
		builder.setMultiChoiceItems(entries, checkedStates,
				new MultiChoiceListener(this));
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		checkedStates = new boolean[entries.length];
	}

}

/*
 * Passes a value picked in a ChoiceDialog to the dialog's owner first, then dismisses the dialog.
 */
package com.lannoren.honeycomb_donate;

final class ChoiceDialogListener implements ValueSelectCallback {
	private ChoiceDialog dialog;
	
	ChoiceDialogListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onValueSelected(int value) {
		dialog.owner.onValueSelected(value);
		dialog.dismiss();
	}
}

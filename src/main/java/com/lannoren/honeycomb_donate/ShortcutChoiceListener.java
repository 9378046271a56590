/*
 * Records the tapped row of the shortcut dialog in preview.shortcutChoice. Row 0 means no
 * shortcut, and row n means the activity at index n-1.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class ShortcutChoiceListener implements DialogInterface.OnClickListener {
	private ShortcutDialogRunnable owner;
	ShortcutChoiceListener(ShortcutDialogRunnable dialog) {
		owner = dialog;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		 owner.preview.shortcutChoice=which;
	}
}

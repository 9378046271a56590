/*
 * Cancel button handler for the shortcut dialog. It takes no action, so the engine's stored
 * shortcut text stays as it was.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

final class ShortcutCancelListener implements DialogInterface.OnClickListener {
	private ShortcutDialogRunnable owner;

	ShortcutCancelListener(ShortcutDialogRunnable dialog) {
		owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

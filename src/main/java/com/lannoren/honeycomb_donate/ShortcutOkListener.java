/*
 * On OK, writes the chosen shortcut to the engine as package:activity, the form
 * ShortcutDialogRunnable parses back. Row 0 writes an empty string instead. For example, choice 3
 * uses shortcutActivities[2].
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

final class ShortcutOkListener implements DialogInterface.OnClickListener {
	private ShortcutDialogRunnable owner;
	ShortcutOkListener(ShortcutDialogRunnable dialog) {
		owner = dialog;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String strShortcut = "";
		if(owner.preview.shortcutChoice>0) {
			ResolveInfo item = (ResolveInfo) owner.preview.shortcutActivities.get(owner.preview.shortcutChoice-1);
			strShortcut = item.activityInfo.packageName + ":" + item.activityInfo.name;
		}
		owner.preview.engine.setSelectedText(strShortcut);
	}
}

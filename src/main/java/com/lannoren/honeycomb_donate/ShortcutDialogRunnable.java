/*
 * Builds and shows the single-choice dialog for assigning a shortcut activity. It closes the
 * loading dialog and stops if loading was cancelled. It lists a "not defined" row followed by each
 * loaded activity's label and preselects the row that matches the engine's stored shortcut. The
 * three listener classes handle the choice, OK and Cancel, sharing preview.shortcutChoice.
 */
package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.content.pm.ResolveInfo;

final class ShortcutDialogRunnable implements Runnable {
	final OSLWPreview preview;
	ShortcutDialogRunnable(OSLWPreview preview) {
		this.preview = preview;
	}
	@Override
	public final void run() {
		preview.loadingDialog.cancel();
		if(preview.shortcutLoadCancelled) return;
		
		String[] shortcuts = new String[preview.shortcutActivities.size()+1];
		int selected = 0;
		String shortcutString = preview.engine.getSelectedText();
		String[] shortcutArr = null;
		if(shortcutString!=null && shortcutString.length()>0) {
			// The stored form is package:activity; for example, "pkg:pkg.Main" splits into two
			// parts. Null, empty or any other part count leaves row 0 selected.
			shortcutArr = shortcutString.split(":");
		}
		
		shortcuts[0] = preview.getString(R.string.notdefine);
		for(int i=1; i<shortcuts.length; i++) {
			// Row i maps to activity i-1, and ShortcutOkListener relies on this offset.
			ResolveInfo ri = (ResolveInfo)preview.shortcutActivities.get(i-1);
			shortcuts[i] = ri.loadLabel(preview.getPackageManager()).toString();
			if(shortcutArr!=null && shortcutArr.length==2 && 
					shortcutArr[0].equals(ri.activityInfo.packageName) &&
						shortcutArr[1].equals(ri.activityInfo.name)){
				selected = i;
			}
		}
		// OK without a click keeps the preselected entry.
		preview.shortcutChoice = selected;
		AlertDialog dialog = new AlertDialog.Builder(preview)
			.setIcon(R.drawable.shortcut)
			.setTitle(R.string.assignshortcut)
			.setSingleChoiceItems(shortcuts, selected, new ShortcutChoiceListener(this))
			.setPositiveButton(android.R.string.ok, new ShortcutOkListener(this))
			.setNegativeButton(android.R.string.cancel, new ShortcutCancelListener(this))
			.create();
		dialog.show();
	}
}

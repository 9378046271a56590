/*
 * Shows the saved live wallpapers in a list and offers a context menu to apply, edit, share,
 * delete or save a copy of one. onCreate stops the running engine if the service instance exists,
 * builds the adapter and inflates the save dialog view once, and onResume checks storage and
 * reloads the list each time the screen returns. The fields selectedLwp and selectedTitle hold the
 * wallpaper the menu actions, the delete prompt and saveAs act on.
 */
package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.admob.android.ads.AdView;

public class OSLWMyStore extends ListActivity  {
	WallpaperAdapter adapter = null;
	View saveView;
	private AdView adView;
	private int counter = 0;
	/**
	 * Key of the wallpaper that the menu actions and saveAs use; it starts empty and is set in
	 * onListItemClick.
	 */
	String selectedLwp = "";
	String selectedTitle = "";
	private String homeLwp;
	/**
	 * Menu item ids: onCreateContextMenu adds items with them and onContextItemSelected switches
	 * on them, so both must use the same constants.
	 */
	private static final int SETHOME = 1, EDITLWP = 2,  
	SHARELWP = 3, DELETELWP = 4, SAVEAS = 5;

	/**
	 * A continuation of 1 gives the OK button a StoreOpenTabsListener; any other value gives it a
	 * StoreDismissListener.
	 */
	final void showAlert(String info, int continuation) {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setMessage(info);
		ad.setTitle(getString(R.string.setting));
		ad.setIcon(R.drawable.warning);
		if (continuation == 1)
			ad.setButton(getString(android.R.string.ok), new StoreOpenTabsListener(this));
		else
			ad.setButton(getString(android.R.string.ok), new StoreDismissListener(this));
		ad.show();
	}

	/**
	 * Saves the selected wallpaper under the name typed in the save dialog ("no name" if empty)
	 * and reloads the list on success.
	 */
	static boolean saveAs(OSLWMyStore store) {
		// Reads the name from saveView, the same view that dialog 2 shows, so it holds what the
		// user typed there.
		String name = ((EditText) store.saveView.findViewById(R.id.saveastext)).getText().toString();
		// An empty name becomes "no name", so a save always has a name.
		String saveName = name == null || name.length() == 0 ? "no name" : name;
		boolean saved;
		// The list is reloaded only when the save succeeds, so a new entry appears right away.
		if (LwpUtils.saveLwp(OSLWEngine.lwpDir, store.selectedLwp, saveName)) {
			store.adapter.loadWallpapers();
			saved = true;
		} else {
			saved = false;
		}
		return saved;
	}

	static void showContinueAlert(OSLWMyStore store, String info) {
		store.showAlert(info, 1);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case SETHOME: {
			homeLwp = selectedLwp;
			LwpUtils.applyLwp(this, selectedLwp);
			break;
		}

		case EDITLWP: {
			SkinManager.trackEvent("LWP_USAGE", "EDIT", selectedLwp, 0);
			Intent preview = new Intent(OSLWMyStore.this, OSLWPreview.class);
			preview.putExtra("lwp", selectedLwp);
			startActivity(preview);
			break;
		}

		case SHARELWP: {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.sharelwp));
			String link = getText(R.string.sharelwp)
					+ ": http://www.wallpapershare.example/watch?k=" + selectedLwp;
			share.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(share,
					getText(R.string.sharetitle)));
			break;
		}

		case DELETELWP: {
			// The key in the default file is the wallpaper in use; deleting it is refused with an
			// alert (continuation 0) instead of the confirm dialog.
			String homescreen = LwpUtils.readFile(OSLWEngine.defaultFile);
			if (!selectedLwp.equals(homescreen)) {
				AlertDialog ad1 = new AlertDialog.Builder(this)
						.setPositiveButton(android.R.string.ok,
								new StoreDeleteListener(this))
						.setNegativeButton(android.R.string.cancel,
								new StoreCloseListener(this)).create();
				ad1.setMessage(getString(R.string.delete) + " "
						+ selectedTitle + " ?");
				ad1.setTitle(getString(R.string.delete));
				ad1.setIcon(R.drawable.option);
				ad1.show();
			} else {
				showAlert(getString(R.string.lwpinuse), 0);
			}
			break;
		}
		case SAVEAS:
			// Id 2 must match the case in onCreateDialog; the activity keeps the created dialog,
			// so the single saveView is reused.
			showDialog(2);
			break;
		default:
			// Ids not handled here go to the superclass and its result is returned.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance can be null when the service is not running, hence the check.
		OSLWService service = OSLWService.getInstance();
		if (service != null) {
			service.stopEngine();
		}		
		setContentView(R.layout.mystore);
		adView = (AdView) findViewById(R.id.ad);
		getListView().setOnItemLongClickListener(new StoreItemLongClickListener(this));
		getListView().setOnCreateContextMenuListener(this);
		adapter = new WallpaperAdapter(this, R.layout.rowsimple, true);
		setListAdapter(adapter);
		// Inflated once with no parent and shared by dialog 2 and saveAs.
		saveView = LayoutInflater.from(this).inflate(R.layout.savedlg, null); 
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.options));
		menu.setHeaderIcon(R.drawable.option);
		menu.add(0, SETHOME, 0, getString(R.string.sendtohome));
		menu.add(0, EDITLWP, 0, getString(R.string.edit));
		menu.add(0, SHARELWP, 0, getString(R.string.share));
		menu.add(0, DELETELWP, 0, getString(R.string.delete));
		menu.add(0, SAVEAS, 0, getString(R.string.saveastitle));
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog ad = null;
		switch (id) {
		case 2: // save as ...
			ad = new AlertDialog.Builder(this)
			.setIcon(R.drawable.option)
			.setTitle(R.string.saveastitle) 
			.setView(saveView)

			.setPositiveButton(android.R.string.ok, new StoreClearSaveListener(this))
			.setNegativeButton(android.R.string.cancel, new StoreClearTextListener(this)).create();
			break;

		default:
			break;
		}

		// Ids other than 2 return null.
		return ad;
	}

	public void onListItemClick(ListView list, View view, int position, long id) {

		// Both selection fields are set before the detail screen opens, so later menu actions see
		// this item.
		selectedLwp = ((LwpItem) adapter.getItem(position)).getKey();
		selectedTitle = ((LwpItem) adapter.getItem(position)).getTitle();
		Intent i = new Intent(this, OSLWDetail.class);
		i.putExtra("lwp", selectedLwp);
		startActivity(i);

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Sets the title on the shared tabs screen each time this screen resumes.
		OSLWTabs.getInstance().setTitle(getString(R.string.app_label) + " " + "2.2.0" + " - " + getString(R.string.tapmanage));
		adView.a();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!LwpUtils.checkStorage(true)) {
			LwpUtils.showNotReady(this);
		} else {
			// An empty list gets an alert with continuation 1, so its OK button uses
			// StoreOpenTabsListener.
			if (adapter.loadWallpapers() == 0)
				showAlert(getString(R.string.nolwp), 1);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}

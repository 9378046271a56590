/*
 * Browses a remote catalogue of live wallpapers. onCreate either logs in with stored credentials
 * or shows the login dialog; login runs StoreLoginListener on a worker thread, and fetchData runs
 * LwpListController the same way to fill an adapter a page at a time. There are two adapters:
 * mainAdapter for browsing, and subAdapter, which exists only after a search launch and is
 * preferred by getCurrentAdapter. The context menu picks the list type or category and restarts at
 * page 1, the list footer loads the next page, and a row opens OSLWDetail. A static instance lets
 * other classes reach the running store.
 */
package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Properties;

/**
 * The public store: logs in (dialog 3), then lists the server's live wallpapers by type and
 * category, a page at a time. Opened with a search ("o:<owner>"), it lists the search's results.
 */
public class OSLWPubStore extends ListActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older store being destroyed does not unregister a newer one.
	 */
	private static OSLWPubStore instance = null;
	WallpaperAdapter mainAdapter = null;
	/**
	 * The search's results; null unless the store was opened with a search.
	 */
	WallpaperAdapter subAdapter = null;
	/**
	 * Current list state: the type index, the page number and the category name, where an empty
	 * category means all categories.
	 */
	int listType = 0;
	int listPage = 1;
	String listCategory = "";
	/**
	 * Entries of the last list fetched, over all its pages.
	 */
	int listTotal = 0;
	String launchParam;
	Properties loginResponse;
	/**
	 * The server's list types and categories, fetched with the login.
	 */
	Properties listTypes;
	/**
	 * Filled from listTypes by initAppListType and initPkgCategoryType; their indexes make up the
	 * context menu ids.
	 */
	String[] typeNames = new String[0];
	private String[] categoryNames = new String[0];
	private View loginView;
	EditText usernameInput;
	EditText passwordInput;
	String username;
	String password;
	ProgressDialog progressDialog;
	StoreTips tips;
	Button buttonMenu;
	Button accountButton;
	private TextView emptyText;
	private TextView footer;
	/**
	 * Context menu ids: type i is TYPE+i, CATEGORY is all categories, and category i is
	 * CATEGORY+1+i.
	 */
	private static final int TYPE = 100, CATEGORY = 200;

	public static OSLWPubStore getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pubstore);
		buttonMenu = (Button) findViewById(R.id.menubutton);
		accountButton = (Button) findViewById(R.id.account);
		emptyText = (TextView) findViewById(R.id.emptytext);
		emptyText.setOnClickListener(new ShowMenuClickListener(this));
		tips = new StoreTips(this, (TextView) findViewById(R.id.tips));
		findViewById(R.id.tips).setOnClickListener(new RefreshClickListener(this));
		buttonMenu.setOnClickListener(new ContextMenuClickListener(this));
		registerForContextMenu(buttonMenu);
		accountButton.setOnClickListener(new StoreShowDialogListener(this));
		mainAdapter = new WallpaperAdapter(this, R.layout.row, false);
		loginView = LayoutInflater.from(this).inflate(R.layout.login, null);
		usernameInput = (EditText) loginView.findViewById(R.id.username);
		passwordInput = (EditText) loginView.findViewById(R.id.password);
		// For a search launch the query becomes launchParam, which refreshViews later uses to
		// create subAdapter.
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
			launchParam = getIntent().getStringExtra(SearchManager.QUERY);
		// A stored account logs in at once; else the login dialog asks for one.
		String[] account = LwpUtils.getCredentials(this);
		if (account != null) {
			usernameInput.setText(account[0]);
			passwordInput.setText(account[1]);
			login();
		} else {
			// Dialog 3 is the login dialog; cancelling it exits the store.
			showDialog(3);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back on a store that could not list anything, the reload dialog offers to try again.
		if (username != null && getCurrentAdapter().getCount() == 0)
			getListView().post(new ReloadTask(this));
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through dialog 2 instead of leaving at once.
		showDialog(2);
	}

	/**
	 * Logs in with the account in the login dialog's fields.
	 */
	final void login() {
		// This dialog is not cancelable and covers the screen while StoreLoginListener runs on its
		// own thread; isActive tests it.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.accessos), true);
		new Thread(new StoreLoginListener(this)).start();
	}

	/**
	 * Whether a login is running.
	 */
	final boolean isActive() {
		return progressDialog != null && progressDialog.isShowing();
	}

	final WallpaperAdapter getCurrentAdapter() {
		return subAdapter != null ? subAdapter : mainAdapter;
	}

	/**
	 * Fetches page of list type into adapter on a worker thread. The search's adapter lists the
	 * search's results.
	 */
	final void fetchData(int type, int page, WallpaperAdapter adapter) {
		// The list state is stored before the request, so later paging and context menu choices
		// continue from this type and page.
		listType = type;
		listPage = page;
		adapter.setEnabled(true);
		// An empty category is sent as an empty c value; for example type 2, all categories and
		// page 3 give t=2&c=&p=3.
		String url = "http://www.lwpstore.example/lwp_phone_list.jsp?t=" + type + "&c="
				+ URLEncoder.encode(listCategory) + "&p=" + page;
		// Only the search adapter adds the encoded query, so the same type, category and page also
		// filter the search results.
		if (adapter == subAdapter)
			url += "&q=" + URLEncoder.encode(launchParam);
		// The request runs on a new thread; LwpListController is given the adapter to fill and the
		// finished url.
		new Thread(new LwpListController(this, adapter, url)).start();
	}

	/**
	 * Drops the pending preview loads; their rows queue them again when shown.
	 */
	final void clearImageQueue() {
		WallpaperAdapter adapter = getCurrentAdapter();
		adapter.clearQueue();
		// The flag is reset on every loaded item, not only the visible ones, because the whole
		// queue was dropped.
		for (int i = 0; i < adapter.getCount(); i++)
			((LwpItem) adapter.getItem(i)).queued = false;
	}

	final void initAppListType() {
		// listTypes gives a count under types and names under type.0, type.1 and so on; with no
		// listTypes, or no count, the array is empty. Example: types=2 reads type.0 and type.1,
		// and a missing name stays null.
		typeNames = new String[listTypes == null ? 0 : Integer.parseInt(listTypes.getProperty("types", "0"))];
		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = listTypes.getProperty("type." + i);
	}

	final void initPkgCategoryType() {
		// Same scheme as the types, with the count under categories and names under category.0,
		// category.1 and so on.
		categoryNames = new String[listTypes == null ? 0 : Integer.parseInt(listTypes.getProperty("categories", "0"))];
		for (int i = 0; i < categoryNames.length; i++)
			categoryNames[i] = listTypes.getProperty("category." + i);
	}

	/**
	 * A login starts on the first page of the first type, all categories.
	 */
	final void initSetting() {
		listType = 0;
		listPage = 1;
		listCategory = "";
	}

	final void initListView() {
		// The footer is added only once, however often the list is set up again.
		if (footer == null) {
			footer = new TextView(this);
			footer.setText(R.string.nextpage);
			footer.setPadding(10, 20, 10, 20);
			getListView().addFooterView(footer);
		}
	}

	/**
	 * Shows the account on its button and, for a search, its results.
	 */
	final void refreshViews() {
		accountButton.setText(username);
		// The search adapter is created only once, for a non-empty query, and filled with page 1
		// of the current type.
		if (launchParam != null && launchParam.length() > 0 && subAdapter == null) {
			subAdapter = new WallpaperAdapter(this, R.layout.row, false);
			fetchData(listType, 1, subAdapter);
		}
		// a login sets the main list; a search keeps showing its results
		if (subAdapter != null)
			setListAdapter(subAdapter);
	}

	/**
	 * The next page entry shows while the list has more pages.
	 */
	final void updateInterface() {
		// Example: 20 rows loaded of a listTotal of 45 shows the footer, and 45 of 45 hides it.
		footer.setVisibility(getCurrentAdapter().getCount() < listTotal ? View.VISIBLE : View.GONE);
		emptyText.setVisibility(View.GONE);
	}

	final void showEmptyText() {
		emptyText.setVisibility(View.VISIBLE);
	}

	final void showReloadDialog() {
		showDialog(1);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		WallpaperAdapter adapter = getCurrentAdapter();
		// The footer is a list row too, so a tap on it advances the adapter's page and fetches
		// that page into the same adapter.
		if (view == footer) {
			adapter.nextPage();
			fetchData(listType, adapter.getPage(), adapter);
		} else {
			Intent i = new Intent(this, OSLWDetail.class);
			// Any other row opens the detail screen with the item's key as the lwp extra.
			i.putExtra("lwp", ((LwpItem) adapter.getItem(position)).getKey());
			startActivity(i);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.options));
		menu.setHeaderIcon(R.drawable.option);
		// Types go in group 1 and categories in group 2, with all categories listed first.
		for (int i = 0; i < typeNames.length; i++)
			menu.add(1, TYPE + i, 0, typeNames[i]);
		menu.add(2, CATEGORY, 0, getString(R.string.allcategories));
		for (int i = 0; i < categoryNames.length; i++)
			menu.add(2, CATEGORY + 1 + i, 0, categoryNames[i]);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Example: id 202 selects categoryNames[1], id 200 clears the category, and id 101 selects
		// type 1; a category choice keeps the type and a type choice keeps the category.
		if (id >= CATEGORY)
			listCategory = id == CATEGORY ? "" : categoryNames[id - CATEGORY - 1];
		else
			listType = id - TYPE;
		WallpaperAdapter adapter = getCurrentAdapter();
		// The current adapter is emptied and its preview queue dropped before page 1 of the new
		// selection is fetched.
		adapter.reset();
		adapter.clearQueue();
		fetchData(listType, 1, adapter);
		tips.refresh();
		return true;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog ad = null;
		switch (id) {
		case 1: // reload
			ad = new AlertDialog.Builder(this).setIcon(R.drawable.warning).setTitle(R.string.warning)
			.setMessage(R.string.reload)
			.setPositiveButton(R.string.retry, new RetryClickListener(this))
			.setNegativeButton(android.R.string.cancel, new StoreNoopDialogListener(this)).create();
			break;
		case 2: // exit
			ad = new AlertDialog.Builder(this).setIcon(R.drawable.option).setTitle(R.string.options)
			.setMessage(R.string.exitstore)
			.setPositiveButton(android.R.string.ok, new StoreExitDialogListener(this))
			.setNegativeButton(android.R.string.cancel, new StoreDismissDialogListener(this)).create();
			break;
		case 3: // login
			// The login dialog's OK uses the same StoreLoginListener that login runs on a thread,
			// and its cancel uses the same listener as the exit dialog's OK.
			ad = new AlertDialog.Builder(this).setIcon(R.drawable.avatar).setTitle(R.string.login)
			.setView(loginView)
			.setPositiveButton(android.R.string.ok, new StoreLoginListener(this))
			.setNeutralButton(R.string.signup, new StoreRegisterDialogListener(this))
			.setNegativeButton(android.R.string.cancel, new StoreExitDialogListener(this)).create();
			break;
		default:
			break;
		}
		// Any other id returns null, so no dialog is created for it.
		return ad;
	}
}

/*
 * Robolectric tests of the wallpaper manager's two tabs, the My Store list of installed packages
 * and the public store client, run against a StoreServer on a generated catalogue that the whole
 * class shares. Each test starts from mounted storage and freshly set OSLWEngine paths. It seeds
 * packages with lwp, builds activities, answers their dialogs through ok, and waits with waitFor
 * for work that finishes on other threads and reports through the main looper. loginResults stops
 * the shared server and starts a new one, so tests that run after it see a fresh catalogue and a
 * server with no ratings, comments or download counts.
 */
package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.lannoren.honeycomb_donate.stubs.StoreServer;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Shared by every test; startServer replaces it, which loginResults relies on after stopping
	 * it.
	 */
	static StoreServer server;

	/** A catalogue of 12 packages: 11 by bee, one by ant. */
	@BeforeClass
	public static void startServer() throws Exception {
		// A new temporary directory on each call, so a restart in loginResults never reuses files
		// of the last catalogue.
		File cat = Files.createTempDirectory("cat").toFile();
		for (int i = 0; i < 12; i++) {
			new File(cat, "p" + i).mkdir();
			Files.writeString(new File(cat, "p" + i + "/oslw.xml").toPath(), "<oslw/>");
			// The relative path resolves against the working directory, so the tests must run from
			// the project root where stubs/catalog lies.
			Files.copy(new File("stubs/catalog/honey/bg.png").toPath(), new File(cat, "p" + i + "/bg.png").toPath());
			// The day is 20 plus i % 10, so p9 alone gets 2011-05-29 while p0 and p10 share
			// 2011-05-20. The server's Newest order therefore puts P9 first, as
			// publicStoreListsPagesAndOpensDetail checks. Only p5 belongs to ant, which the o:ant
			// search expects to find exactly once.
			Files.writeString(new File(cat, "p" + i + ".properties").toPath(), "name=P" + i + "\nowner="
					+ (i == 5 ? "ant" : "bee") + "\ncategory=Nature\npreview=bg.png\ndate=2011-05-2" + i % 10 + "\n");
		}
		// Only bee has a password, so ant can own a package but can never log in.
		Files.writeString(new File(cat, "accounts.properties").toPath(), "pw.bee=beebee\nmail.bee=b@h.ex\n");
		// No data directory, so accounts come from accounts.properties and all other state lives
		// in memory, gone when the server stops.
		server = StoreServer.start(cat.getPath(), null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void paths() {
		// Set again for every test, since emptyStoreOffersPublicStore switches storage to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OSLWEngine.initPaths(RuntimeEnvironment.getApplication());
		LwpUtils.checkStorage(true);
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls at most 200 times 25 ms, about five seconds, before the final assertion fails the
		// test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Results that background threads post to the main looper only run when the test idles
			// it, so each round idles it before checking again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static AlertDialog dialog() {
		// The latest dialog shown by any activity in the test; the cast fails if it is not an
		// AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted, such as a switched tab or a refreshed list, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void lwp(String key, String name) {
		// Writes three bytes of text as the package file; the My Store tests only list, send and
		// delete it, never open it.
		LwpUtils.writeFile(OSLWEngine.lwpDir + "/" + key, "zip");
		Properties list = LwpUtils.loadProperties(OSLWEngine.listFile);
		// Appends key=name, with a newline only when the list file loaded, so the first package
		// starts the file without a blank line.
		LwpUtils.writeFile(OSLWEngine.listFile, (list == null ? "" : LwpUtils.readFile(OSLWEngine.listFile) + "\n") + key + "=" + name);
	}

	static OSLWTabs tabs() {
		// setup runs create, start, post-create, resume and visible, so the activity is showing
		// when it is returned.
		return Robolectric.buildActivity(OSLWTabs.class).setup().get();
	}

	/** My Store as the manager's tab 0 shows it. */
	static OSLWMyStore myStore() {
		// The manager comes first so that OSLWTabs.getInstance() has tabs for My Store to switch,
		// which emptyStoreOffersPublicStore checks after its dialog.
		tabs();
		return Robolectric.buildActivity(OSLWMyStore.class).setup().get();
	}

	/** Job 1: the manager shows My Store first and switches to the public store. */
	@Test
	public void tabsShowBothStores() {
		lwp("a", "Alpha");
		OSLWTabs tabs = tabs();
		assertSame(tabs, OSLWTabs.getInstance());
		assertTrue(OSLWTabs.isShowing);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		OSLWMyStore store = Robolectric.buildActivity(OSLWMyStore.class).setup().get();
		assertTrue(tabs.getTitle().toString().endsWith(tabs.getString(R.string.tapmanage)));
		// Tab 1 is the public store, the same tab an empty My Store switches to.
		tabs.selectTab(1);
		assertEquals(1, tabs.getTabHost().getCurrentTab());
	}

	/** Closing the manager closes the settings screen under it, and no settings screen opened later. */
	@Test
	public void closingTheManagerClosesSettingsOnce() {
		// Settings is created and sent to the background first, as if the manager had been opened
		// on top of it.
		ActivityController<OSLWSettings> settings = Robolectric.buildActivity(OSLWSettings.class).setup().pause().stop();
		ActivityController<OSLWTabs> tabs = Robolectric.buildActivity(OSLWTabs.class).setup();
		tabs.get().finish();
		tabs.pause();
		// Brought back only after the manager has finished and paused, the order in which the
		// device returns to the screen below.
		settings.restart().start().resume();
		assertTrue(settings.get().isFinishing());
		tabs.stop().destroy();
		// A settings screen opened after the manager is gone must stay open, so the close request
		// reaches only the one that was waiting under it.
		assertFalse(Robolectric.buildActivity(OSLWSettings.class).setup().get().isFinishing());
	}

	/** Job 2 and the rule that the package in use is never deleted. */
	@Test
	public void myStoreListsSendsSavesDeletes() throws Exception {
		lwp("a", "Alpha");
		lwp("b", "Beta");
		// Package a becomes the default, the one in use that deleting must refuse.
		LwpUtils.writeFile(OSLWEngine.defaultFile, "a");
		OSLWMyStore store = myStore();
		assertEquals(2, store.adapter.getCount());
		// the ad takes no room, so both rows are laid out
		assertEquals(2, store.getListView().getChildCount());
		// Position 1 is Beta, so the detail screen gets key b.
		store.getListView().performItemClick(null, 1, 1);
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(OSLWDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("b", detail.getStringExtra("lwp"));

		// in use: refused
		store.selectedLwp = "a";
		store.onContextItemSelected(new RoboMenuItem(4));
		assertEquals(store.getString(R.string.lwpinuse), shadowOf(dialog()).getMessage());
		assertTrue(new File(OSLWEngine.lwpDir + "/a").exists());

		// send b home, then a can go
		store.selectedLwp = "b";
		// Making b the default frees a for deletion.
		store.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("b", LwpUtils.readFile(OSLWEngine.defaultFile));
		store.selectedLwp = "a";
		store.onContextItemSelected(new RoboMenuItem(4));
		// Deleting asks first; confirming removes both the file and the row.
		ok();
		assertFalse(new File(OSLWEngine.lwpDir + "/a").exists());
		assertEquals(1, store.adapter.getCount());

		// save as: menu entry 5 opens dialog 2, an empty name saves "no name"
		store.selectedLwp = "b";
		store.onContextItemSelected(new RoboMenuItem(5));
		// The name field is left empty, and the copy is listed as no name in the second row.
		ok();
		assertEquals(2, store.adapter.getCount());
		assertEquals("no name", ((LwpItem) store.adapter.getItem(1)).getName());
	}

	/** An empty My Store offers the public store; empty storage says so. */
	@Test
	public void emptyStoreOffersPublicStore() {
		OSLWMyStore store = myStore();
		// No package was written, so My Store opens with the no-packages dialog; confirming it
		// moves the manager to the public store tab.
		assertEquals(store.getString(R.string.nolwp), shadowOf(dialog()).getMessage());
		ok();
		assertEquals(1, OSLWTabs.getInstance().getTabHost().getCurrentTab());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Called directly to rerun the storage check now that storage is removed.
		store.onResume();
		assertEquals(store.getString(R.string.errio), shadowOf(dialog()).getMessage());
	}

	/**
	 * Builds a public store for the intent. With a user it expects the login dialog, fills its
	 * fields and confirms; without one it relies on an account already saved. Either way it
	 * returns only once isActive() is false, so the caller sees the finished outcome, success or
	 * failure.
	 */
	static OSLWPubStore login(Intent intent, String user, String pw) throws Exception {
		OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class, intent).setup().get();
		if (user != null) {
			assertEquals(store.getString(R.string.login), shadowOf(dialog()).getTitle());
			store.usernameInput.setText(user);
			store.passwordInput.setText(pw);
			ok();
		}
		waitFor(() -> !store.isActive());
		return store;
	}

	/** Job 3: login, list, next page, previews, menu, tap. */
	@Test
	public void publicStoreListsPagesAndOpensDetail() throws Exception {
		OSLWPubStore store = login(new Intent(), "bee", "beebee");
		// The server pages by 10, so the first page of the 12 packages holds 10 rows.
		waitFor(() -> store.mainAdapter.getCount() == 10);
		LwpItem first = (LwpItem) store.mainAdapter.getItem(0);
		assertEquals("P9", first.getName());
		assertEquals("bee", first.getOwner());
		// previews load in the background
		store.mainAdapter.getView(0, null, new FrameLayout(store));
		waitFor(() -> first.getPreview() != null);

		// next page
		View footer = store.getListView().getAdapter().getView(10, null, store.getListView());
		store.onListItemClick(store.getListView(), footer, 10, 10);
		waitFor(() -> store.mainAdapter.getCount() == 12);

		// menu: type "Most used", category
		store.buttonMenu.performClick();
		store.onContextItemSelected(new RoboMenuItem(202 - 1));
		// All 12 packages share the category Nature, so the new list starts again at a first page
		// of 10.
		waitFor(() -> store.mainAdapter.getCount() == 10 && !store.mainAdapter.getEnabled());
		assertEquals("Nature", store.listCategory);

		store.onListItemClick(store.getListView(), null, 2, 2);
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(OSLWDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(((LwpItem) store.mainAdapter.getItem(2)).getKey(), detail.getStringExtra("lwp"));
	}

	/** An owner search lists that owner's items; a search with no hits shows the empty text. */
	@Test
	public void searchListsOwnerItemsOrEmpty() throws Exception {
		// A saved account lets the store log in without the dialog, so login is called with no
		// user.
		LwpUtils.saveAccount(RuntimeEnvironment.getApplication(), "bee", "beebee");
		// The server reads o: as an owner search, and only p5 is ant's.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "o:ant");
		OSLWPubStore store = login(search, null, null);
		waitFor(() -> store.subAdapter != null && store.subAdapter.getCount() == 1);
		assertEquals("ant", ((LwpItem) store.subAdapter.getItem(0)).getOwner());
		// logging in again keeps the search's results on show
		store.login();
		waitFor(() -> !store.isActive());
		assertSame(store.subAdapter, store.getListAdapter());

		// The same intent with a new query, given to a fresh activity.
		search.putExtra(SearchManager.QUERY, "o:nobody");
		OSLWPubStore none = login(search, null, null);
		waitFor(() -> none.listTotal == 0 && none.subAdapter != null && !none.subAdapter.getEnabled());
		// With no hits the list is hidden and the empty text is shown in its place.
		assertEquals(View.GONE, none.getListView().getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.emptytext).getVisibility());
	}

	/** Login answers: wrong password gives loginerr and the dialog again; no server gives neterr. */
	@Test
	public void loginResults() throws Exception {
		// The password does not match pw.bee, so the server answers failure: the test expects a
		// toast, the login dialog again and no username kept.
		OSLWPubStore store = login(new Intent(), "bee", "wrong");
		assertEquals(store.getString(R.string.loginerr), ShadowToast.getTextOfLatestToast());
		assertEquals(store.getString(R.string.login), shadowOf(dialog()).getTitle());
		assertNull(store.username);

		// With no server the request cannot connect, and the store shows neterr.
		server.stop();
		try {
			login(new Intent(), "bee", "beebee");
			assertEquals(store.getString(R.string.neterr), shadowOf(dialog()).getMessage());
		} finally {
			// Restarted even when an assertion fails, so later tests still have a server; it is a
			// new catalogue and a new server object.
			startServer();
		}
	}

	/** At most 20 preview requests wait; the oldest gives way. */
	@Test
	public void previewQueueKeepsTwenty() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		WallpaperAdapter adapter = new WallpaperAdapter(a, R.layout.row, false);
		for (int i = 0; i < 25; i++)
			adapter.add(new LwpItem("k" + i, "n" + i, "o", "http://www.lwpstore.example/x" + i, null));
		// Holding the queue's lock keeps any code that synchronizes on it, such as a loader
		// thread, from taking requests while the test makes views and counts them.
		synchronized (adapter.loadQueue) {
			for (int i = 0; i < 25; i++)
				adapter.getView(i, null, new FrameLayout(a));
			assertEquals(20, adapter.loadQueue.size());
			// 25 requests against a cap of 20 drop the five oldest, positions 0 to 4, so position
			// 5 heads the queue.
			assertEquals(5, ((ImageLoadRequest) adapter.loadQueue.get(0)).position);
			assertFalse(((LwpItem) adapter.getItem(0)).queued); // requeued when shown again
		}
	}
}

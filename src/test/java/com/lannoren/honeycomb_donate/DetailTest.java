/*
 * Robolectric tests for the package detail screen and the sign-up screen, talking to a StoreServer
 * that is started once for the whole class. Background work ends in posts to the main looper, so
 * await polls a condition while idling that looper. The other helpers read or click the latest
 * AlertDialog. installed() runs the full download of the "honey" package, and several tests start
 * from it.
 */
package com.lannoren.honeycomb_donate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lannoren.honeycomb_donate.stubs.StoreServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Package detail and sign-up against the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	static StoreServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StoreServer.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void storage() {
		// Mounted storage is set before each test, because downloads and file checks write there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper so posted
		// results run. It then asserts the condition, so a timeout fails the test.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static OSLWDetail open(String key) throws Exception {
		final OSLWDetail d = Robolectric.buildActivity(OSLWDetail.class,
			new Intent(RuntimeEnvironment.getApplication(), OSLWDetail.class).putExtra("lwp", key)).setup().get();
		// Loading has finished once the primary bar shows, or once any dialog, such as a network
		// error, has appeared.
		await(() -> d.showPrimaryBar || dialog() != null);
		return d;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog a) {
		return ((TextView) a.findViewById(android.R.id.message)).getText().toString();
	}

	static void click(AlertDialog a, int button) {
		a.getButton(button).performClick();
		// Idled so that whatever the button posts has run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static OSLWDetail installed() throws Exception {
		final OSLWDetail d = open("honey");
		d.downloadView.performClick();
		await(() -> d.installed);
		return d;
	}

	@Test
	public void detailShowsAndTabsSwitch() throws Exception {
		OSLWDetail d = open("honey");
		assertEquals("Golden honeycomb", ((TextView) d.findViewById(R.id.title)).getText());
		assertEquals("bee", ((TextView) d.findViewById(R.id.owner)).getText());
		await(() -> d.previewBitmap != null);
		assertEquals(View.VISIBLE, d.downloadView.getVisibility());
		assertEquals(View.GONE, d.installedView.getVisibility());
		d.findViewById(R.id.infotab).performClick();
		assertEquals(View.GONE, d.detailPanel.getVisibility());
		assertEquals(View.GONE, d.primaryBar.getVisibility());
		d.findViewById(R.id.detailtab).performClick();
		assertEquals(View.VISIBLE, d.primaryBar.getVisibility());
		assertEquals(View.GONE, d.secondaryBar.getVisibility());
	}

	@Test
	public void networkErrorShowsDialog1() throws Exception {
		OSLWDetail d = open("nosuchkey");
		// An unknown key gives a network error, and its dialog's negative button closes the
		// screen.
		assertTrue(d.netError);
		AlertDialog a = dialog();
		assertEquals(d.getString(R.string.neterr), message(a));
		click(a, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(d.isFinishing());
	}

	@Test
	public void commentsLoadWithLinks() throws Exception {
		// A rating whose comment contains a link is posted first, so the info tab has exactly one
		// comment to list.
		assertEquals("0", LwpUtils.sendRequest("http://www.lwp-rating.example/lwp_phone_rate.jsp?key=honey&username=bee&password=beebee&rate=0&comment=see+http://x.example/a").getProperty("ratersp"));
		OSLWDetail d = open("honey");
		d.findViewById(R.id.infotab).performClick();
		assertEquals(1, d.adapter.getCount());
		// The end view shows because that one comment is the whole list.
		assertEquals(View.VISIBLE, d.endView.getVisibility());
		d.infoList.performItemClick(null, 0, 0);
		// Clicking the comment shows the link it contains.
		assertEquals("http://x.example/a", message(dialog()));
	}

	@Test
	public void downloadInstallsIntoMyStore() throws Exception {
		OSLWDetail d = installed();
		assertEquals(View.VISIBLE, d.installedView.getVisibility());
		// A download leaves the .p file, the unpacked oslw.xml, the package as active key, a
		// success toast and a finished progress of 100.
		assertTrue(new File(OSLWEngine.lwpDir + "/honey.p").exists());
		assertTrue(new File(OSLWEngine.lwpExternalDir + "/honey/oslw.xml").exists());
		assertEquals("honey", LwpUtils.readActiveKey(OSLWEngine.listFile));
		assertEquals(d.getString(R.string.saveok), ShadowToast.getTextOfLatestToast());
		assertFalse(d.downloadDialog.isShowing());
		assertEquals(100, d.downloadDialog.getProgress());
	}

	@Test
	public void aCheckValueNotOfTheFileFails() throws Exception {
		OSLWDetail d = installed();
		// The check value kept in n.txt matches the download. An unrelated 32-character value and
		// null both fail.
		assertTrue(OSLWDetail.checkDownload(d, LwpUtils.readFile(OSLWEngine.cacheDir + "/n.txt")));
		assertFalse(OSLWDetail.checkDownload(d, "0123456789abcdef0123456789abcdef"));
		assertFalse(OSLWDetail.checkDownload(d, null));
		// Corrupting n.txt makes the done step refuse to install and show the failure toast.
		LwpUtils.writeFile(OSLWEngine.cacheDir + "/n.txt", "bad");
		d.installed = false;
		new DownloadDoneRunnable(d).run();
		assertFalse(d.installed);
		assertEquals(d.getString(R.string.savefail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void actionsOfAnInstalledPackage() throws Exception {
		OSLWDetail d = installed();
		// Applied first, so that "set as home" reports the package as already in use.
		LwpUtils.applyLwp(d, "honey");
		d.findViewById(R.id.share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
		d.findViewById(R.id.edit).performClick();
		assertEquals("honey", shadowOf(d).getNextStartedActivity().getStringExtra("lwp"));
		d.findViewById(R.id.sethome).performClick();
		assertEquals(d.getString(R.string.lwpinuse), message(dialog()));
		// delete: files and list entry go, the home screen moves to the next listed package
		LwpUtils.markInstalled("other");
		d.findViewById(R.id.delete).performClick();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(OSLWEngine.lwpDir + "/honey").exists());
		assertEquals(1, LwpUtils.getStoreCount());
		assertEquals("other", LwpUtils.readFile(OSLWEngine.defaultFile));
		assertEquals(View.VISIBLE, d.downloadView.getVisibility());
		d.findViewById(R.id.owner).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(OSLWPubStore.class.getName(), i.getComponent().getClassName());
		// The owner link opens the public store with an "o:" owner query and closes the detail
		// screen.
		assertEquals("o:bee", i.getStringExtra(SearchManager.QUERY));
		assertTrue(d.isFinishing());
	}

	@Test
	public void fullStoreWithoutKeyRefusesAndRatingNeedsAKey() throws Exception {
		OSLWDetail d = open("honey");
		new File(OSLWEngine.lwpDir).mkdirs();
		// Ten installed packages fill the store, and with no key the download is refused.
		for (int i = 0; i < 10; i++) LwpUtils.markInstalled("k" + i);
		d.downloadView.performClick();
		assertEquals(d.getString(R.string.hitstoremax2), message(dialog()));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(d.getString(R.string.needkey), message(dialog()));
		// No download dialog was ever created.
		assertNull(d.downloadDialog);
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		// stars touched: reset, and dialog 2 again (no key can pass)
		assertTrue(d.ratingBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertEquals(0, d.ratingBar.getRating(), 0);
		assertTrue(dialog().isShowing());
		assertEquals(d.getString(R.string.needkey), message(dialog()));
		// its login (dialog 3) checks the account against the server
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		d.userField.setText("bee");
		d.passwordField.setText("wrong");
		// The login dialog stays the latest dialog, so the next click retries it.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		await(() -> !d.progressDialog.isShowing());
		assertEquals(d.getString(R.string.loginerr), ShadowToast.getTextOfLatestToast());
		// A wrong password gives the login error toast and stores no credentials.
		assertNull(LwpUtils.getCredentials(d));
		d.passwordField.setText("beebee");
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		await(() -> LwpUtils.getCredentials(d) != null);
		// A correct login stores the account, with the password at index 1.
		assertEquals("beebee", LwpUtils.getCredentials(d)[1]);
	}

	static String signup(OSLWRegister r, String nick, String password, String email) throws Exception {
		r.nickField.setText(nick);
		r.passwordField.setText(password);
		r.emailField.setText(email);
		r.findViewById(R.id.signup).performClick();
		// Waits until the request's progress dialog is gone, then returns the message of the
		// latest dialog.
		await(() -> !r.progressDialog.isShowing());
		return message(dialog());
	}

	@Test
	public void signUpChecksAndServerCodes() throws Exception {
		OSLWRegister r = Robolectric.setupActivity(OSLWRegister.class);
		r.nickField.setText("ab-1");
		// The filter rejects the whole "ab-1" input, leaving the field empty.
		assertEquals("", OSLWRegister.textOf(r.nickField));
		// "x" is shorter than 4, so this fails locally before any request.
		assertEquals(r.getString(R.string.passworderr), signup(r, "newbee", "x", "n@b.example"));
		// A taken nick returns an error together with a suggestion, and the suggestion is put into
		// the nick field.
		assertEquals(r.getString(R.string.nickuse) + " bee1", signup(r, "bee", "secret", "n@b.example"));
		assertEquals("bee1", OSLWRegister.textOf(r.nickField));
		// "n@b" passes the local '@' check, so this error comes from the server's answer, and the
		// e-mail field is cleared.
		assertEquals(r.getString(R.string.emailerr), signup(r, "newbee", "secret", "n@b"));
		assertEquals("", OSLWRegister.textOf(r.emailField));
		assertEquals(r.getString(R.string.signupgood), signup(r, "newbee", "secret", "n@b.example"));
		// Success stores the new account, and the dialog's OK closes the screen.
		assertEquals("newbee", LwpUtils.getCredentials(r)[0]);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(r.isFinishing());
	}
}

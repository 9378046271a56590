/*
 * Shows one store package and lets the user download, rate, activate or delete it. onCreate stores
 * the key, wires every tab, button and list listener, then starts a worker thread running
 * DetailFetchRunnable. Worker code such as fetchDetail, login and run() merges server properties
 * into lwpInfo or sets result fields, then posts Runnables back with runOnUiThread. Comments
 * arrive a page at a time through loadInfo, and the list footer asks for more. Flags such as
 * closed, fetching and netError are shared between worker threads and UI callbacks, so each write
 * happens before the matching post.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Detail of one store package (extra "lwp": its key), with a detail tab and a comments tab.
 * The detail is fetched in the background; the download runs in the background too (run()).
 */
public class OSLWDetail extends Activity implements Runnable, AdapterView.OnItemClickListener {
	static final String STORE = "http://www.lwpstore.example/";

	/**
	 * Becomes true only in onDestroy and is never reset.
	 */
	boolean closed = false;
	/**
	 * Set to true by fetchDetail, loadInfo and save when a request gives no response. It is
	 * cleared by run() before a download and by fetchAgain before a retry.
	 */
	boolean netError = false;
	/**
	 * Only read here: onResume and fetchAgain skip their work while it is true.
	 */
	boolean fetching = false;
	/**
	 * Derived by updateDetail from whether the package key is a property in the list file.
	 */
	boolean installed = false;
	/**
	 * True when any of the three saves in run() failed.
	 */
	boolean downloadFailed = false;
	/** The package's detail; lwpkey is known from the start, the rest comes from the server. */
	Bundle lwpInfo;
	String usageLabel;
	/**
	 * A copy of every property in the last successful detail response.
	 */
	HashMap<String, String> ratingInfo;
	/**
	 * Null when the login request failed; otherwise it holds a copy of the login response.
	 */
	HashMap<String, String> loginResult;
	/**
	 * The page that loadInfo fetched last. It is empty on a network error and is left for
	 * DetailListUpdater.
	 */
	ArrayList<ContentItem> newItems;
	/**
	 * Taken from the "remaining" property of the last comment page. onItemClick loads another page
	 * only while it is positive.
	 */
	int remainingCount = 0;
	/** Number of comments; negative until the first page is loaded. */
	int infoCount = -1;
	/**
	 * Becomes true once a detail is shown. updateDetail switches the bars itself only while the
	 * detail panel is visible.
	 */
	boolean showPrimaryBar = false;
	Bitmap avatarBitmap, previewBitmap;
	Runnable accessCheckTask = new DetailStartRunnable(this);
	ProgressDialog progressDialog, downloadDialog;
	ArrayAdapter<ContentItem> adapter;
	/**
	 * Created in onCreate. save() posts download progress to it from the worker thread.
	 */
	private DownloadProgressHandler progressHandler;

	RatingBar ratingBar;
	EditText commentInput, userField, passwordField;
	ImageView avatarView, previewView;
	View detailPanel, noInfoView, primaryBar, secondaryBar, installedView, downloadView;
	ListView infoList;
	View loadingView, moreView, endView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static engine paths must be set here, because lwpDir, cacheDir and listFile are read
		// later by updateDetail, run() and fetchDetail.
		OSLWEngine.initPaths(this);
		setContentView(R.layout.detail);
		lwpInfo = new Bundle();
		lwpInfo.putString("lwpkey", getIntent().getStringExtra("lwp"));
		usageLabel = lwpInfo.getString("lwpkey");
		progressHandler = new DownloadProgressHandler(this);

		Button detailTab = (Button) findViewById(R.id.detailtab);
		Button infoTab = (Button) findViewById(R.id.infotab);
		detailTab.setOnClickListener(new TabSelectListener(this, detailTab, infoTab));
		infoTab.setOnClickListener(new TabToggleListener(this, detailTab, infoTab));
		detailPanel = findViewById(R.id.detailpanel);
		infoList = (ListView) findViewById(R.id.infolist);
		noInfoView = findViewById(R.id.noinfo);
		primaryBar = findViewById(R.id.primarybar);
		secondaryBar = findViewById(R.id.secondarybar);
		installedView = findViewById(R.id.owned);
		downloadView = findViewById(R.id.add);
		avatarView = (ImageView) findViewById(R.id.avatar);
		previewView = (ImageView) findViewById(R.id.preview);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		avatarView.setOnClickListener(new SearchAuthorListener(this));
		findViewById(R.id.owner).setOnClickListener(new SearchOwnerListener(this));
		downloadView.setOnClickListener(new AddToStoreListener(this));
		findViewById(R.id.sethome).setOnClickListener(new DetailInUseCheckListener(this));
		findViewById(R.id.edit).setOnClickListener(new EditPreviewListener(this));
		findViewById(R.id.share).setOnClickListener(new ShareListener(this));
		findViewById(R.id.webpreview).setOnClickListener(new OpenWebPreviewListener(this));
		findViewById(R.id.copykey).setOnClickListener(new CopyKeyListener(this));

		// The footer sits after every adapter row, so its list position equals adapter.getCount().
		// onItemClick relies on this to tell a footer tap from a comment tap.
		View footer = LayoutInflater.from(this).inflate(R.layout.detailfooter, null);
		moreView = footer.findViewById(R.id.more);
		loadingView = footer.findViewById(R.id.loading);
		endView = footer.findViewById(R.id.end);
		infoList.addFooterView(footer);
		adapter = new ArrayAdapter<ContentItem>(this, android.R.layout.simple_list_item_1, new ArrayList<ContentItem>());
		infoList.setAdapter(adapter);
		infoList.setOnItemClickListener(this);

		// The detail fetch runs off the UI thread; its results come back through posted Runnables.
		new Thread(null, new DetailFetchRunnable(this), "MagentoBackground").start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from the editor or another screen: the package may have been deleted or saved
		if (!fetching && lwpInfo.containsKey("title")) runOnUiThread(new DetailUpdateTask(this));
	}

	@Override
	protected void onDestroy() {
		closed = true;
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 1, 2, 3 and 6 build dialogs; any other id yields null.
		switch (id) {
		case 1: // network error
			AlertDialog ad = new AlertDialog.Builder(this).setIcon(R.drawable.warning).setTitle(R.string.warning).setMessage(R.string.neterr)
				.setPositiveButton(R.string.tryagain, new DetailMagnetListener(this))
				.setNeutralButton(android.R.string.cancel, new NoOpClickListener(this))
				.setNegativeButton(R.string.close, new DetailFinishListener(this)).create();
			// Cancelling with the back key goes to its own listener, separate from the three
			// buttons.
			ad.setOnCancelListener(new DetailCancelListener(this));
			return ad;
		case 2: // licence key needed
			return new AlertDialog.Builder(this).setIcon(R.drawable.warning).setTitle(R.string.warning).setMessage(R.string.needkey)
				.setPositiveButton(R.string.signin, new DetailShowDialogListener(this))
				.setNegativeButton(android.R.string.cancel, new DetailIgnoreListener(this)).create();
		case 3: // login
			View login = LayoutInflater.from(this).inflate(R.layout.detaillogin, null);
			userField = (EditText) login.findViewById(R.id.username);
			passwordField = (EditText) login.findViewById(R.id.password);
			String[] account = LwpUtils.getCredentials(this);
			// Only the stored user name is filled in; the password field starts empty.
			if (account != null) userField.setText(account[0]);
			return new AlertDialog.Builder(this).setIcon(R.drawable.option).setTitle(R.string.signin).setView(login)
				.setPositiveButton(R.string.signin, new AccessClickListener(this))
				.setNeutralButton(R.string.signup, new OpenRegisterListener(this))
				.setNegativeButton(android.R.string.cancel, new DetailDismissListener(this)).create();
		case 6: // rating comment
			View comment = LayoutInflater.from(this).inflate(R.layout.detailcomment, null);
			commentInput = (EditText) comment.findViewById(R.id.comment);
			return new AlertDialog.Builder(this).setIcon(R.drawable.option).setTitle(R.string.comment).setView(comment)
				.setPositiveButton(android.R.string.ok, new DetailSubmitListener(this))
				.setNeutralButton(R.string.nocomment, new DetailClearListener(this))
				.setNegativeButton(android.R.string.cancel, new DismissClickListener(this)).create();
		default:
			return null;
		}
	}

	/** Delete button (android:onClick in the layout). */
	public void confirmDelete(View v) {
		new AlertDialog.Builder(this).setIcon(R.drawable.option).setTitle(R.string.delete)
			.setMessage(getString(R.string.delete) + " " + lwpInfo.getString("title") + " ?")
			.setPositiveButton(android.R.string.ok, new DeleteLwpListener(this))
			.setNegativeButton(android.R.string.cancel, new DetailCancelListener2(this)).create().show();
	}

	/** A comment with a link offers to open it; the footer loads the next page. */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions at or past the adapter count belong to the footer. A footer tap loads another
		// page only while the server reported remaining comments.
		if (position >= adapter.getCount()) {
			if (remainingCount > 0) loadInfo();
			return;
		}
		ContentItem item = adapter.getItem(position);
		// An empty link marks a plain comment, and tapping it does nothing.
		if (item.link.length() > 0) {
			new AlertDialog.Builder(this).setTitle(R.string.openlink).setMessage(item.link)
				.setPositiveButton(android.R.string.ok, new ItemUrlListener(item, item.link))
				.setNegativeButton(android.R.string.cancel, new ItemUrlDialogListener(item, null)).create().show();
		}
	}

	/** Shows the fetched detail. */
	void updateDetail() {
		String key = lwpInfo.getString("lwpkey");
		Properties list = LwpUtils.loadProperties(OSLWEngine.listFile);
		// A missing list file counts as not installed.
		installed = list != null && list.getProperty(key) != null;
		installedView.setVisibility(installed ? View.VISIBLE : View.GONE);
		downloadView.setVisibility(installed ? View.GONE : View.VISIBLE);
		showPrimaryBar = true;
		if (detailPanel.getVisibility() == View.VISIBLE) {
			primaryBar.setVisibility(View.VISIBLE);
			secondaryBar.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.title)).setText(info("title"));
		((TextView) findViewById(R.id.owner)).setText(info("username"));
		// Both values default to "0". A count of 0 gives rate 0 instead of dividing, and
		// ratingtotal 14 over ratingcount 4 shows 3.5.
		int count = Integer.parseInt(lwpInfo.getString("ratingcount", "0"));
		float rate = count == 0 ? 0 : Float.parseFloat(lwpInfo.getString("ratingtotal", "0")) / count;
		((TextView) findViewById(R.id.info)).setText(Formatter.formatFileSize(this, Long.parseLong(lwpInfo.getString("size", "0")))
			+ "  " + info("width") + "x" + info("height") + "  " + info("used") + " " + getString(R.string.used)
			+ "\n" + getString(R.string.rated) + " " + String.format("%.1f", rate) + " (" + count + ")  " + key);
	}

	private String info(String name) {
		// Missing and empty values both show the notdefine text.
		String s = lwpInfo.getString(name);
		return s == null || s.length() == 0 ? getString(R.string.notdefine) : s;
	}

	/** Fetches the detail again in the background (after a login the user's rating changes). */
	void refreshDetail() {
		new Thread(null, new DetailEndRunnable(this), "MagentoBackground").start();
	}

	/** Loads the next page of comments. */
	void loadInfo() {
		loadingView.setVisibility(View.VISIBLE);
		// The page number comes from the number of comments already loaded. 0 loaded asks for page
		// 1, 10 for page 2 and 25 for page 3.
		Properties p = LwpUtils.sendRequest(STORE + "lwp_phone_comments.jsp?k=" + lwpInfo.getString("lwpkey") + "&p=" + (adapter.getCount() / 10 + 1));
		netError = p == null;
		newItems = new ArrayList<ContentItem>();
		if (p != null) {
			// Counts are read only from a successful response. After a failure, infoCount and
			// remainingCount keep their last values.
			infoCount = Integer.parseInt(p.getProperty("total"));
			remainingCount = Integer.parseInt(p.getProperty("remaining"));
			for (int i = 0; i < Integer.parseInt(p.getProperty("count")); i++) newItems.add(new ContentItem(p, i));
		}
		// Run directly on the calling thread, not posted.
		new DetailListUpdater(this).run();
	}

	/** Downloads the package below the store limit. */
	void addToStore() {
		// Storage must be ready before anything is written into lwpDir. Otherwise a notice is
		// shown and no download starts.
		if (!LwpUtils.checkStorage(true)) {
			LwpUtils.showNotReady(this);
			return;
		}
		downloadDialog = new ProgressDialog(this);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMessage(getString(R.string.saving));
		// Not cancelable, so the dialog stays up until downloadFinished dismisses it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// Starts run() on a worker thread.
		new Thread(null, this, "MagentoBackground").start();
	}

	/** The download: package (with progress), preview and check file; then DownloadDoneRunnable. */
	@Override
	public void run() {
		String key = lwpInfo.getString("lwpkey");
		netError = false;
		// The || chain stops at the first failed save. The preview is fetched only after the
		// package succeeds, and the check file only after the preview. For example, a failed
		// preview sets downloadFailed and skips the check file.
		downloadFailed = !save("lwp_phone_download.jsp?k=" + key, OSLWEngine.lwpDir + "/" + key, true)
			|| !save("lwp_phone_preview.jsp?k=" + key, OSLWEngine.lwpDir + "/" + key + ".p", false)
			|| !save("lwp_phone_check.jsp?k=" + key, OSLWEngine.cacheDir + "/n.txt", false);
		// Posted after netError and downloadFailed are final, so DownloadDoneRunnable reads this
		// download's outcome.
		runOnUiThread(new DownloadDoneRunnable(this));
	}

	private boolean save(String url, String path, boolean progress) {
		// A null response sets netError. A failure while reading or writing returns false and
		// leaves netError as it was.
		HttpResponse rsp = new HttpRequestTask(STORE + url).executeGet();
		if (rsp == null) {
			netError = true;
			return false;
		}
		try {
			HttpEntity entity = rsp.getEntity();
			long total = entity.getContentLength(), current = 0;
			InputStream in = entity.getContent();
			FileOutputStream out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			// The copy ends when read returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				current += n;
				// Progress goes out only for the package download, and only when the response
				// states a length. getContentLength gives a negative value when the length is
				// unknown. Each message carries type 1000 with total and current byte counts.
				if (progress && total > 0) {
					Message msg = progressHandler.obtainMessage();
					msg.getData().putInt("type", 1000);
					msg.getData().putLong("total", total);
					msg.getData().putLong("current", current);
					progressHandler.sendMessage(msg);
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	void downloadFinished() {
		downloadDialog.dismiss();
	}

	void activateLwp() {
		LwpUtils.applyLwp(this, lwpInfo.getString("lwpkey"));
		finish();
	}

	/** Rates (stars of ratingBar) with the comment, as the stored account. */
	void submitComment(String comment) {
		new Thread(null, new RatingSubmitTask(this, comment), "MagentoBackground").start();
	}

	/** The check value passes when it is the MD5 of the downloaded package file. */
	static boolean checkDownload(OSLWDetail d, String check) {
		// A missing check value always fails.
		if (check == null) return false;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(OSLWEngine.lwpDir + "/" + d.lwpInfo.getString("lwpkey"));
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
			in.close();
			StringBuilder hex = new StringBuilder();
			// Each byte becomes two lowercase hex digits, so check must be lowercase hex; trim
			// ignores surrounding whitespace in check.
			for (byte b : md.digest()) hex.append(String.format("%02x", b));
			return hex.toString().equals(check.trim());
		} catch (Exception e) {
			return false;
		}
	}

	/** Fetches the detail (with the user's rating when an account is stored), then the images. */
	@SuppressWarnings("unchecked")
	static void fetchDetail(OSLWDetail d) {
		String key = d.lwpInfo.getString("lwpkey");
		String url = STORE + "lwp_phone_detail.jsp?k=" + key;
		String[] account = LwpUtils.getCredentials(d);
		// When an account is stored, its name and password are URL-encoded into the query.
		if (account != null) url += "&username=" + URLEncoder.encode(account[0]) + "&password=" + URLEncoder.encode(account[1]);
		Properties p = LwpUtils.sendRequest(url);
		d.netError = p == null;
		if (p != null) {
			// Every response property overwrites the matching lwpInfo key. lwpkey changes only if
			// the server returns one.
			for (String name : p.stringPropertyNames()) d.lwpInfo.putString(name, p.getProperty(name));
			d.ratingInfo = new HashMap(p);
		}
		// Posted whether or not the request succeeded; netError tells which.
		d.runOnUiThread(new DetailCheckRunnable(d));
		if (p != null) {
			d.avatarBitmap = loadImage(p.getProperty("avatar"));
			String local = OSLWEngine.lwpDir + "/" + key + ".p";
			// A preview saved by an earlier download is decoded from disk instead of fetched.
			d.previewBitmap = LwpUtils.pathExists(local, false) ? BitmapFactory.decodeFile(local) : loadImage(p.getProperty("preview"));
			// Images load only after the text detail has been posted, so the text appears first.
			d.runOnUiThread(new DetailImageUpdater(d));
		}
	}

	private static Bitmap loadImage(String url) {
		try {
			// Any failure, including a null response, an empty URL or a decode error, yields null.
			InputStream in = new HttpRequestTask(url).executeGet().getEntity().getContent();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	/** The account access check (login) with the name and password of dialog 3. */
	@SuppressWarnings("unchecked")
	static void login(OSLWDetail d) {
		Properties p = LwpUtils.sendRequest(STORE + "lwp_phone_login.jsp?username=" + URLEncoder.encode(d.userField.getText().toString())
			+ "&password=" + URLEncoder.encode(d.passwordField.getText().toString()));
		// Set before posting, so the result is in place when LoginResultRunnable runs.
		d.loginResult = p == null ? null : new HashMap(p);
		d.runOnUiThread(new LoginResultRunnable(d));
		// A loginrsp of "0" also schedules a detail refresh.
		if (p != null && "0".equals(p.getProperty("loginrsp"))) d.runOnUiThread(new DetailRefreshTask(d));
	}

	/** Fetches the detail again unless a fetch is running. */
	static void fetchAgain(OSLWDetail d) {
		// The fetch runs on the calling thread rather than on a new one.
		if (!d.fetching) {
			d.netError = false;
			new DetailFetchRunnable(d).run();
		}
	}
}

/*
 * One object serves two roles. As the dialog's listener it hands control to the store's login, and
 * as a Runnable it does the network work. run posts the account, keeps the answer in the store's
 * loginResponse and, after a good answer, loads listTypes. It always ends by posting
 * LoginResultTask to the UI thread, which reads those two fields.
 */
package com.lannoren.honeycomb_donate;

import android.content.DialogInterface;

import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

/**
 * OK of the login dialog starts the login. As the login's worker it sends the account, fetches
 * the list types after a good answer and hands the answer to LoginResultTask.
 */
final class StoreLoginListener implements DialogInterface.OnClickListener, Runnable {
	private OSLWPubStore store;
	private String username;
	private String password;

	StoreLoginListener(OSLWPubStore store) {
		this.store = store;
		// The account is read once, when the listener is built, so later edits to the fields are
		// not sent. The username is trimmed, while the password is kept exactly as typed.
		username = store.usernameInput.getText().toString().trim();
		password = store.passwordInput.getText().toString();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		store.login();
	}

	@Override
	public final void run() {
		Vector params = new Vector();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		store.loginResponse = LwpUtils.readResponse(new HttpRequestTask(
				"http://www.lwpstore.example/lwp_phone_login.jsp").executePost(params));
		// The types are fetched only when loginrsp is "0". A null answer or any other code skips
		// this step.
		if (store.loginResponse != null && "0".equals(store.loginResponse.getProperty("loginrsp")))
			store.listTypes = LwpUtils.sendRequest("http://www.lwpstore.example/lwp_phone_types.jsp");
		// Posted on every path, including a failed request, so LoginResultTask always runs.
		store.runOnUiThread(new LoginResultTask(store));
	}
}

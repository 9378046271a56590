/*
 * Collects a nick, password and e-mail, checks them locally and, when they pass, sends them to the
 * store's sign-up page. signup() does the request itself and hands its outcome to
 * SignupResultRunnable through runOnUiThread. The outcome travels in two shared fields,
 * errorMessage and response, so both are set on every path before that hand-off. The nick field
 * filters input to letters and digits as it is typed.
 */
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import java.net.URLEncoder;
import java.util.Properties;

/**
 * Sign-up of a store account: nick (letters and digits), password and e-mail. The local checks
 * and the server's answer are shown by SignupResultRunnable.
 */
public class OSLWRegister extends Activity {
	EditText nickField, passwordField, emailField;
	/** A local error, "" when there is none. */
	String errorMessage = "";
	Properties response;
	ProgressDialog progressDialog;
	Runnable signupTask = new RegisterRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		nickField = (EditText) findViewById(R.id.nick);
		nickField.setFilters(new InputFilter[] {new LetterDigitInputFilter(this)});
		passwordField = (EditText) findViewById(R.id.password);
		emailField = (EditText) findViewById(R.id.email);
		findViewById(R.id.signup).setOnClickListener(new RegisterClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new FinishClickListener(this));
	}

	void showMessage(String message) {
		LwpUtils.showMessage(this, getString(R.string.signup), message);
	}

	static String textOf(EditText e) {
		return e.getText().toString().trim();
	}

	/** Checks the input, sends it to the server and shows the result on the UI thread. */
	static void signup(OSLWRegister r) {
		String nick = textOf(r.nickField), password = textOf(r.passwordField), email = textOf(r.emailField);
		// Cleared first so that a failed local check never leaves the previous attempt's server
		// answer for the result runnable.
		r.response = null;
		// Checks run in this order and only the first failure is reported. Lengths count the
		// trimmed text, so "  ab " is 2 characters and fails the nick check.
		if (nick.length() < 3 || nick.length() > 16) {
			r.errorMessage = r.getString(R.string.nickerr);
		} else if (password.length() < 4 || password.length() > 16) {
			r.errorMessage = r.getString(R.string.passworderr);
		} else if (email.indexOf('@') < 1) {
			r.errorMessage = r.getString(R.string.emailerr);
		} else {
			r.errorMessage = "";
			r.response = LwpUtils.sendRequest(OSLWDetail.STORE + "lwp_phone_signup.jsp?nick=" + nick + "&password="
				+ URLEncoder.encode(password) + "&email=" + URLEncoder.encode(email));
		}
		// Posted on every path, so the result always shows, whether from errorMessage or from
		// response.
		r.runOnUiThread(new SignupResultRunnable(r));
	}
}

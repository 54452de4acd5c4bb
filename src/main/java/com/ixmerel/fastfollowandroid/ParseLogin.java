/*
 * Calls ParseUser.logIn off the main thread with the current account's username and access token.
 * onPostExecute then calls exactly one of the callback's two methods, on the main thread.
 */
package com.ixmerel.fastfollowandroid;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.fastfollowandroid.controller.AccountManager;

/**
 * Logs the current account into Parse (its Instagram access token is the password) and reports the
 * outcome on the main thread.
 */
public class ParseLogin extends AsyncTask<Void, Void, Boolean> {

	private AccountManager mAccountManager;
	private ParseLoginCallback mCallback;

	public ParseLogin(AccountManager accountManager, ParseLoginCallback callback) {
		mAccountManager = accountManager;
		mCallback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// A successful logIn makes this the current ParseUser, which Startup.userIsBlocked
			// reads.
			ParseUser.logIn(mAccountManager.getCurrentUsername(), mAccountManager.getCurrentAccessToken());
			return true;
		} catch (ParseException e) {
			LogUtils.Log("Parse login failed: " + e.getMessage());
			// Any Parse error, wrong credentials included, reaches the callback only as a plain
			// failure.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			mCallback.onParseLoginSuccess();
		} else {
			mCallback.onParseLoginFailure();
		}
	}
}

/*
 * Signs a user in to Instagram through an embedded WebView and turns the result into a Parse user
 * and a local account. onCreate clears cookies and starts GetInstagramAppId, which fetches the
 * client id and redirect URL from a Parse cloud function before the authorize page can be loaded.
 * When a page finishes, the WebViewClient hands the page HTML to the JavaScript bridge:
 * processHTML reads the token and user from the redirect page, and processError handles error
 * pages. A successful parse posts LoginSuccess, which signs up or logs in the Parse user, stores
 * the account and, on success, starts GetFollowing to save the ids this user follows.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.Query;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.Request;
import com.ixmerel.fastfollowandroid.model.Account;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {

	private WebView mLoginView;
	private Button btnTroubleLogin;

	private FFApplication FFApp;

	/**
	 * The four Instagram values below are written by processHTML on the JavaScript bridge thread
	 * and read later by LoginSuccess and GetFollowing; they stay null until a redirect page has
	 * been parsed.
	 */
	private String mAccessToken = null;
	private String mUsername = null;
	private String mUserId = null;
	private String mProfilePicture = null;

	/**
	 * Set by getNewInstagramAppId; onPageFinished and the authorize URL both depend on it, so no
	 * page should be checked before the app id call has returned.
	 */
	private String mRedirectUrl = null;

	/**
	 * Guards against stacking progress dialogs when a redirect fires onPageStarted again before
	 * the previous page has finished.
	 */
	private boolean mPageIsLoading;
	private ProgressHUD mProgressHUD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		FFApp = (FFApplication) getApplicationContext();

		mLoginView = (WebView) findViewById(R.id.webview_login);
		btnTroubleLogin = (Button) findViewById(R.id.btnTroubleLogin);
		btnTroubleLogin.setOnClickListener(this);

		ActionBar.with(this).setTitle("Login to Instagram");
		mProgressHUD = new ProgressHUD(this);

		// JavaScript must be on, or neither the login form nor the javascript: URLs that call the
		// JSONRESULT bridge would run.
		mLoginView.getSettings().setJavaScriptEnabled(true);
		mLoginView.getSettings().setBuiltInZoomControls(true);
		mLoginView.getSettings().setSupportZoom(true);
		mLoginView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The name JSONRESULT must match window.JSONRESULT in the javascript: URLs loaded in
		// onPageFinished.
		mLoginView.addJavascriptInterface(new MyJavaScriptInterface(),
				"JSONRESULT");

		// Clearing cookies forces a fresh Instagram login instead of silently reusing an earlier
		// session.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();

		// The authorize page is only loaded from this task's onPostExecute, so the WebView stays
		// blank until the app id arrives.
		new GetInstagramAppId().execute();

		mLoginView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {

				// Only the first onPageStarted of a redirect chain shows a dialog; later ones just
				// keep the flag set until onPageFinished clears it.
				if (!mPageIsLoading) {
					mProgressHUD = ProgressHUD.show(Login.this, "Loading...",
							true, false, null);
				}
				mPageIsLoading = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressHUD.dismiss();
				mPageIsLoading = false;

				LogUtils.Log("url: " + url);
				// A URL on the redirect address but not on the Instagram host is treated as the
				// OAuth callback, whose body holds the token JSON; every other page is sent to
				// processError.
				if (url.contains(mRedirectUrl)
						&& !url.contains("https://instagram.com")) {
					// Hidden so the raw JSON of the callback page is not shown while LoginSuccess
					// runs.
					mLoginView.setVisibility(View.INVISIBLE);
					mLoginView.loadUrl("javascript:window.JSONRESULT.processHTML(document.getElementsByTagName('html')[0].innerHTML);");
				} else {
					mLoginView.loadUrl("javascript:window.JSONRESULT.processError(document.getElementsByTagName('html')[0].innerHTML);");
				}
			}
		});
	}

	/**
	 * Runs the blocking Parse cloud call off the UI thread; onPostExecute then builds the
	 * authorize URL on the UI thread from the client id and mRedirectUrl.
	 */
	private class GetInstagramAppId extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return getNewInstagramAppId();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Without the app id there is no authorize page to load
			if (success) {
				mLoginView
						.loadUrl("https://api.instagram.com/oauth/authorize?client_id="
								+ FFApp.getClientId()
								+ "&redirect_uri="
								+ mRedirectUrl
								+ "?clientID="
								+ FFApp.getClientId()
								+ "&scope=basic+likes+relationships&response_type=code");
			}
		}
	}

	// Get current Instagram clientID
	private boolean getNewInstagramAppId() {
		// The bundle id tells the cloud function which app's Instagram credentials to return.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("bundleID", "com.ixmerel.FastFollowAndroid");

		boolean success = false;

		ParseObject instagramAppId = null;
		try {
			// The function result is read as a map whose getResult entry holds a ParseObject with
			// clientId and redirectURL fields.
			instagramAppId = (ParseObject) ((HashMap<?, ?>) ParseCloud
					.callFunction("GetNewInstagramAppID", param))
					.get("getResult");

			// The client id is stored in the FastFollow preferences under
			// pref_instagram_client_id.
			SharedPreferences pref = getSharedPreferences("FastFollow", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("pref_instagram_client_id",
					instagramAppId.getString("clientId"));
			editor.commit();

			mRedirectUrl = instagramAppId.getString("redirectURL");

			// Reached only when the cloud call did not throw; a ParseException leaves success
			// false and the authorize page unloaded.
			success = true;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Fetches the raw /users/{id} profile JSON; LoginSuccess reads bio, full_name and the counts
	 * from it.
	 */
	private String getInstagramProfile(String accessToken, String userId) {
		Request request = new Request();
		return request.Get("/users/" + userId, accessToken,
				null, FFApp.getClientId());
	}

	/**
	 * The help button opens the Help activity with the page to show passed in the url extra.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnTroubleLogin:
			Intent i = new Intent(this, Help.class);
			Bundle b = new Bundle();
			b.putString("url",
					"https://help.example/trouble.html");
			i.putExtras(b);
			startActivity(i);
			break;
		}
	}

	/*
	 * class able to call using JavaScript
	 */
	class MyJavaScriptInterface {

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void processHTML(String html) {
			// Extract the JSON object embedded in the page
			String indexStart = "{";
			String indexEnd = "}";

			// Takes everything from the first { to the last } inclusive, so for
			// "<pre>{"a":1}</pre>" start is 5, end is 11 and the substring is {"a":1}; pages with
			// no braces return without doing anything.
			int start = html.indexOf(indexStart);
			int end = html.lastIndexOf(indexEnd);
			if (start < 0 || end < start) {
				return;
			}
			String jsonResult = html.substring(start, end + 1);

			try {

				JSONObject jresult = new JSONObject(jsonResult);

				// Every field is read with get rather than opt, so any missing key throws
				// JSONException and LoginSuccess is never started.
				mAccessToken = jresult.getJSONObject("data").getString(
						"access_token");
				mUsername = jresult.getJSONObject("data").getJSONObject("user")
						.getString("username");
				mUserId = jresult.getJSONObject("data").getJSONObject("user")
						.getString("id");
				mProfilePicture = jresult.getJSONObject("data")
						.getJSONObject("user").getString("profile_picture");

				// The bridge method runs off the UI thread, and an AsyncTask has to be started on
				// the UI thread, so the start is posted through the WebView.
				mLoginView.post(new Runnable() {
					@Override
					public void run() {
						new LoginSuccess().execute();
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void processError(String html) {
			// Extract the JSON object embedded in the page
			String indexStart = "{";
			String indexEnd = "}";

			// Uses the same first-{ to last-} extraction as processHTML; error pages without JSON
			// are ignored.
			int start = html.indexOf(indexStart);
			int end = html.lastIndexOf(indexEnd);
			if (start < 0 || end < start) {
				return;
			}
			String jsonResult = html.substring(start, end + 1);

			try {
				JSONObject jsonObjectError = new JSONObject(jsonResult);
				// A page whose JSON has no code field throws here and is dropped silently by the
				// empty catch.
				int errorCode = jsonObjectError.getInt("code");

				// Only code 400 is handled; other codes leave the WebView on the error page.
				switch (errorCode) {
				case 400:
					// Report the error
					Map<String, Object> errorParams = new HashMap<String, Object>();
					errorParams.put("username",
							FFApp.AccountManager.getCurrentUsername());
					errorParams.put("usernameToFollow", "");
					errorParams.put("type", "login");
					errorParams.put("errorCode", 400);
					errorParams.put("errorType",
							jsonObjectError.getString("error_type"));
					errorParams.put("errorMessage",
							jsonObjectError.getString("error_message"));
					try {
						// The error is reported to the EncounterError cloud function, and its
						// errorType reply decides whether to retry.
						Map<?, ?> response = ParseCloud
								.callFunction("EncounterError", errorParams);
						Object errorType = response.get("errorType");
						// On an Error reply a new app id and redirect URL are fetched
						// synchronously, then the authorize page is reloaded on the UI thread with
						// them.
						if (errorType.equals("Error")) {
							getNewInstagramAppId();
							mLoginView.post(new Runnable() {
								@Override
								public void run() {
									mLoginView
											.loadUrl("https://api.instagram.com/oauth/authorize?client_id="
													+ FFApp.getClientId()
													+ "&redirect_uri="
													+ mRedirectUrl
													+ "?clientID="
													+ FFApp.getClientId()
													+ "&scope=basic+likes+relationships&response_type=code");
								}
							});
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					break;
				}

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Turns the parsed Instagram login into a Parse session and a stored Account; onPostExecute
	 * returns the result code to the caller and closes the activity in both cases.
	 */
	private class LoginSuccess extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(Login.this, "Loading...", true,
					false, null);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;

			// Load app type master
			FFApp.setAppTypeMaster(Query.getAppTypeMaster());

			// Called before the try, so the profile fetch also happens for returning users, whose
			// sign-up below fails.
			String strInstagramInfo = getInstagramProfile(mAccessToken,
					mUserId);

			try {
				JSONObject jsonObjectInstagram = new JSONObject(
						strInstagramInfo);

				// Create Parse User
				ParseUser signUpParseUserInfo = new ParseUser();
				signUpParseUserInfo.setUsername(mUsername);
				// The Instagram access token is used as the password
				signUpParseUserInfo.setPassword(mAccessToken);
				// For a new username this creates the Parse user with the token as its password; a
				// ParseException here, for example when the username already exists, skips the
				// profile fields and falls through to the login block.
				signUpParseUserInfo.signUp();

				// Free coins from the app type master fill both availableCoins and totalCoins,
				// with usedCoins at 0.
				signUpParseUserInfo.put("availableCoins", FFApp
						.getAppTypeMaster().getFreeCoins());
				signUpParseUserInfo.put("FeatureType", "NonPremium");
				signUpParseUserInfo.put("IsBlock", false);
				signUpParseUserInfo.put("accessToken", mAccessToken);
				signUpParseUserInfo.put("avtarUrl", mProfilePicture);
				signUpParseUserInfo.put("description", jsonObjectInstagram
						.getJSONObject("data").getString("bio"));
				signUpParseUserInfo.put("followers", jsonObjectInstagram
						.getJSONObject("data").getJSONObject("counts")
						.getInt("followed_by"));
				signUpParseUserInfo.put("followings", jsonObjectInstagram
						.getJSONObject("data").getJSONObject("counts")
						.getInt("follows"));
				signUpParseUserInfo.put("fullName", jsonObjectInstagram
						.getJSONObject("data").getString("full_name"));
				signUpParseUserInfo.put("posts", jsonObjectInstagram
						.getJSONObject("data").getJSONObject("counts")
						.getInt("media"));
				signUpParseUserInfo.put("totalCoins", FFApp.getAppTypeMaster()
						.getFreeCoins());
				signUpParseUserInfo.put("usedCoins", 0);
				signUpParseUserInfo.put("userId", mUserId);
				signUpParseUserInfo.put("instagramClientID", FFApp.getClientId());
				signUpParseUserInfo.put("IsFirstTime", true);
				signUpParseUserInfo.save();

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e1) {
				// A profile that cannot be parsed ends the task with false before any login is
				// tried.
				LogUtils.Log("Error during LoginSuccess JSONException "
						+ e1.getMessage());
				success = false;
				return success;
			}

			try {

				final Account account = new Account();

				// An Instagram id that AccountManager already holds is reported as failure, not
				// logged in again.
				if (FFApp.AccountManager.getAccount(mUserId) != null) {
					// Account existed
					success = false;
				} else {

					// A returning user's password follows the new token, once Instagram confirms it
					Map<String, Object> passwordParams = new HashMap<String, Object>();
					passwordParams.put("username", mUsername);
					passwordParams.put("userId", mUserId);
					passwordParams.put("accessToken", mAccessToken);
					// The cloud function has to update the stored password to the new token first,
					// or the logIn on the next line, which uses the token as password, would fail
					// for a returning user.
					ParseCloud.callFunction("UpdateUserPassword", passwordParams);
					ParseUser.logIn(mUsername, mAccessToken);

					account.setAccessToken(mAccessToken);

					account.setCoins(ParseUser.getCurrentUser().getInt(
							"availableCoins"));
					account.setUsername(mUsername);
					account.setId(mUserId);
					account.setProfilePicture(mProfilePicture);
					// Add new account
					FFApp.AccountManager.addAccount(account);
					// Set current instagram account's info
					FFApp.AccountManager.setUserInfo(mUsername, mUserId,
							mAccessToken);

					// Saving the token again keeps the Parse user's accessToken field current for
					// returning users, who skip the sign-up block.
					ParseUser currentUser = ParseUser.getCurrentUser();
					currentUser.put("accessToken", mAccessToken);
					currentUser.save();

					// Save installation user
					ParseInstallation installation = ParseInstallation
							.getCurrentInstallation();
					// Links this device's installation to the logged-in Parse user.
					installation.put("userId", ParseUser.getCurrentUser());
					installation.save();

					success = true;
				}

			} catch (ParseException e) {
				// Any Parse failure in the login block, including logIn, ends in false and the 101
				// result.
				success = false;
			}

			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (success) {
				// 100 tells the caller the login worked and 101 that it did not; GetFollowing is
				// started before finish, so it keeps running after the activity closes.
				setResult(100);
				// Perform get followed user
				new GetFollowing().execute();

				LogUtils.appendLog("LoginSuccess.onPostExecute(true)");
			} else {
				setResult(101);
				LogUtils.appendLog("LoginSuccess.onPostExecute(false)");
			}

			mProgressHUD.dismiss();

			finish();
		}
	}

	/**
	 * Collects the ids of every account the new user follows, page by page, and hands them to
	 * AccountManager as one JSON array string.
	 */
	private class GetFollowing extends AsyncTask<String, Integer, JSONArray> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(String... arg0) {
			Request request = new Request();

			JSONArray lastArrayFollowed = new JSONArray();
			JSONArray currentDataUsers = new JSONArray();

			// Paging : request data until there is no next_cursor
			String strResponse = request.Get("/users/" + mUserId + "/follows",
					mAccessToken, null, FFApp.getClientId());
			try {
				JSONObject jsonResponse = new JSONObject(strResponse);

				// Each response's pagination.next_cursor is fed to the next request; a missing
				// cursor ends the loop, so one page with 2 users and a cursor, then a page with 1
				// user and none, gives 3 ids from 2 requests.
				String strCursor = jsonResponse.getJSONObject("pagination")
						.optString("next_cursor", null);

				do {
					strCursor = jsonResponse.getJSONObject("pagination")
							.optString("next_cursor", null);

					currentDataUsers = jsonResponse.getJSONArray("data");

					for (int i = 0; i < currentDataUsers.length(); i++) {
						lastArrayFollowed.put(currentDataUsers
								.getJSONObject(i).getString("id"));
					}

					if (strCursor != null) {
						strResponse = request
								.Get("/users/" + mUserId + "/follows",
										mAccessToken, strCursor,
										FFApp.getClientId());
						jsonResponse = new JSONObject(strResponse);
					}
				} while (strCursor != null);

			} catch (JSONException e) {
				// Any JSONException discards the ids already collected, so nothing is saved rather
				// than a partial list.
				lastArrayFollowed = null;
				e.printStackTrace();
			}

			return lastArrayFollowed;
		}

		@Override
		protected void onPostExecute(final JSONArray followed) {
			// Save followed users info
			if (followed != null) {
				FFApp.AccountManager.saveFollowedUsers(followed.toString());
			}
		}
	}
}

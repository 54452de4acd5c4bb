/*
 * Runs the screen where the signed-in user earns coins by watching a rewarded video ad, following
 * one fixed Instagram account, sharing to Facebook, Twitter or Instagram, writing a store review,
 * or installing another app. onResume drives the state. It reloads the Parse user through
 * ParseLogin, whose success callback shows the balance and then runs CheckReward to lock the share
 * buttons. It also calls checkFreeCoins, which disables the install button and runs IsFollowing to
 * lock the follow button. Coin grants go to Parse cloud functions, and the AsyncTask inner classes
 * make network calls off the UI thread and update buttons in onPostExecute. The Facebook
 * UiLifecycleHelper must receive every lifecycle call and activity result so a finished share
 * reaches ShareOnFacebook.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.ParseLogin;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.Request;
import com.ixmerel.fastfollowandroid.Startup;
import com.ixmerel.fastfollowandroid.StringUtils;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.fastfollowandroid.model.IGUser;
import com.ixmerel.fastfollowandroid.model.SharePhotoEarnCoins;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.CustomDialog;
import com.ixmerel.ui.ProgressHUD;
import com.ixmerel.ui.SpannableButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCoins extends Activity implements View.OnClickListener, AdColonyAdListener, AdColonyV4VCListener,
		AdColonyAdAvailabilityListener, ParseLoginCallback {

	private ImageButton btnBuyCoins;
	private Button btnWatchTrailer, btnFollow, btnDownload, btnShareFacebook,
			btnShareTwitter, btnReview, btnShareInstagram;
	private TextView textAvailableCoins;
	/**
	 * Set from the application context in onCreate; it supplies AccountManager, the client id and
	 * the coin amounts read through getAppTypeMaster.
	 */
	private FFApplication FFApp;
	private Runnable button_text_runnable;
	/**
	 * The Handler is created in onCreate on the main thread, so posting button_text_runnable to it
	 * runs the button update on the UI thread, whatever thread the AdColony availability callback
	 * uses.
	 */
	private Handler button_text_handler;
	private UiLifecycleHelper uiHelper;
	private ProgressHUD mProgressHUD;
	/**
	 * Replaced with a new ad object on every tap of the trailer button.
	 */
	private AdColonyV4VCAd v4vc_ad;
	private boolean allowReview = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must see onCreate with the saved state so a Facebook dialog call still
		// pending across recreation can be matched in onActivityResult.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		// AdColony is configured before the listeners are added and before any ad can be shown
		// from onClick.
		AdColony.configure(this, "version:1.0,store:google",
				"YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
		FFApp = (FFApplication) getApplicationContext();

		setContentView(R.layout.activity_free_coins);

		textAvailableCoins = (TextView) findViewById(R.id.textAvailableCoins);
		btnBuyCoins = (ImageButton) findViewById(R.id.btnBuyCoins);
		btnWatchTrailer = (Button) findViewById(R.id.btnWatchTrailer);
		btnFollow = (Button) findViewById(R.id.btnFollow);
		btnReview = (Button) findViewById(R.id.btnReview);
		btnShareFacebook = (Button) findViewById(R.id.btnShareFacebook);
		btnShareInstagram = (Button) findViewById(R.id.btnShareInstagram);
		btnShareTwitter = (Button) findViewById(R.id.btnShareTwitter);
		btnDownload = (Button) findViewById(R.id.btnDownloadiLoader);
		ActionBar.with(this).setTitle("Free Coins").showAvailableCoins()
				.showBuyCoinsButton();

		SpannableButton.with(this).setId(R.id.textFollowUs)
				.setLabel("Follow us (+10 %)");

		// The coin amounts are read once when the labels are built, so a change to them shows only
		// after the activity is created again.
		SpannableButton.with(this).setId(R.id.btnWatchTrailer).setButton("Get " + FFApp.getAppTypeMaster().getWatchTrailerCoins() + " %");
		SpannableButton.with(this).setId(R.id.btnReview).setButton("Get 10 %");
		SpannableButton.with(this).setId(R.id.btnShareInstagram).setButton("Get " + FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoInstagram() + " %");
		SpannableButton.with(this).setId(R.id.btnShareFacebook).setButton("Get " + FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoFacebook() + " %");
		SpannableButton.with(this).setId(R.id.btnShareTwitter).setButton("Get " + FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoTwitter() + " %");

		// Phones are locked to portrait; tablets keep free rotation.
		if (!AdColony.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		AdColony.addV4VCListener(this);
		btnWatchTrailer.setOnClickListener(this);
		btnShareFacebook.setOnClickListener(this);
		btnShareInstagram.setOnClickListener(this);
		btnShareTwitter.setOnClickListener(this);
		btnBuyCoins.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnReview.setOnClickListener(this);

		AdColony.addAdAvailabilityListener(this);

		// Runnable that re-enables the trailer button once an ad is available.
		button_text_handler = new Handler();
		button_text_runnable = new Runnable() {
			public void run() {
				btnWatchTrailer.setEnabled(true);
			}
		};

	}

	public void onAdColonyAdAvailabilityChange(boolean available,
			String zone_id) {
		// Only the change to available has an effect; a false value never disables the trailer
		// button again.
		if (available)
			button_text_handler.post(button_text_runnable);
	}

	public void onAdColonyAdStarted(AdColonyAd ad) {

	}

	public void onAdColonyV4VCReward(AdColonyV4VCReward e) {
		// Coins are requested only when AdColony reports the reward as successful; the cloud
		// function gets the reward type "watch a trailer".
		if (e.success()) {
			Map<String, Object> post = new HashMap<String, Object>();
			post.put("type", "watch a trailer");
			post.put("user_id", ParseUser.getCurrentUser().getObjectId());
			post.put("bundleIdentifier", "com.ixmerel.FastFollowAndroid");
			ParseCloud.callFunctionInBackground("UpdateUserCoins", post,
					new FunctionCallback<String>() {
						@Override
						public void done(String object, ParseException e) {
							// This first shows the cached balance. The ParseLogin below reloads
							// the user, and onParseLoginSuccess then writes the refreshed balance.
							textAvailableCoins.setText(String
									.valueOf(ParseUser.getCurrentUser().getInt(
											"availableCoins")));
							// The new coins come with the user that the login loads again
							new ParseLogin(FFApp.AccountManager, FreeCoins.this).execute();
						}

					});

		}

	}

	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to uiHelper; onComplete fires when the tracked Facebook share
		// dialog finishes, and ShareOnFacebook then records the share on the server.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(
							FacebookDialog.PendingCall pendingCall, Exception error,
							Bundle data) {
						LogUtils.Log("Error: "
								+ String.format("Error: %s", error.toString()));
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						new ShareOnFacebook().execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		// Each resume reloads the user; on success the balance is redrawn and CheckReward
		// re-evaluates the share buttons.
		new ParseLogin(FFApp.AccountManager, this).execute();
		checkFreeCoins();
		SharedPreferences pref = this.getSharedPreferences("FastFollow",
				Context.MODE_PRIVATE);
		int review_version_code = pref.getInt(
				"pref_write_a_review_version", 0);
		// The stored version defaults to 0 when nothing has been written. With a stored 5 and a
		// current version code of 6 the button is enabled; with a stored 6 it is disabled, so a
		// review earns coins once per app version.
		if (review_version_code < Startup.getVersionCode(this))
			btnReview.setEnabled(true);
		else
			btnReview.setEnabled(false);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A dialog is built on every click, but only the share cases configure and show it.
		CustomDialog dialog = new CustomDialog(this);

		switch (v.getId()) {
		case R.id.btnWatchTrailer:
			v4vc_ad = new AdColonyV4VCAd("YOUR_ADCOLONY_ZONE_ID")
					.withListener(this).withConfirmationDialog()
					.withResultsDialog();
			v4vc_ad.show();
			break;

		case R.id.btnShareFacebook:

			dialog.setButtons(CustomDialog.Buttons.BUTTON_BOTH);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(getResources().getString(R.string.share_photo_warning,
					FFApp.AccountManager.getCurrentUsername()));
			dialog.setCancelButtonText("Cancel");
			dialog.setActionButtonText("Ok");

			dialog.setDialogCallback(new DialogCallback() {
				
				@Override
				public void onAction() {
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
							FreeCoins.this)
							.setApplicationName("FastFollow")
							.setName("FastFollow")
							.setLink("https://link.example/android")
							.setDescription(
									"Get 1000+ REAL followers FAST on Instagram with #FastFollow app! Google Play link: https://get.example/app")
							.setPicture(
									"https://files.example/share/Photo.png")
							.build();
					// Tracking the pending call lets uiHelper route the result that comes back
					// through onActivityResult to this dialog.
					uiHelper.trackPendingDialogCall(shareDialog.present());

				}
			});
			
			dialog.show();
			break;
		case R.id.btnShareTwitter:
			
			dialog.setButtons(CustomDialog.Buttons.BUTTON_BOTH);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(getResources().getString(R.string.share_photo_warning,
					FFApp.AccountManager.getCurrentUsername()));
			dialog.setCancelButtonText("Cancel");
			dialog.setActionButtonText("Ok");

			dialog.setDialogCallback(new DialogCallback() {
				
				@Override
				public void onAction() {
					// The share is saved on the server first; ShareOnTwitter opens the tweet
					// composer in its onPostExecute.
					new ShareOnTwitter().execute();
					
				}
			});
			dialog.show();
			break;
		case R.id.btnShareInstagram:
			// Sharing is handed to ShareInstagram only when the Instagram package is installed;
			// otherwise the dialog offers its store page.
			if (Startup.isPackageInstalled(this, "com.instagram.android")) {
				Intent shareInstagram = new Intent(this, ShareInstagram.class);
				startActivity(shareInstagram);
			} else {
				dialog.setButtons(CustomDialog.Buttons.BUTTON_BOTH);
				dialog.setTitle(R.string.get_instagram_title);
				dialog.setMessage(R.string.get_instagram_message);
				dialog.setCancelButtonText("Cancel");
				dialog.setActionButtonText("Install");

				dialog.setDialogCallback(new DialogCallback() {
					
					@Override
					public void onAction() {
						Intent install = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
				        install.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(install);
						
					}
				});
				
				dialog.show();
			}
			break;

		case R.id.btnFollow:
			new FollowUs().execute();
			break;

		case R.id.btnDownloadiLoader:
			Intent download = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.tektrify.iloaderlite"));
			download.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(download);
			break;

		case R.id.btnReview:
			// The reward request is sent before the store page opens; WriteAReview records the
			// version only after the cloud call succeeds.
			WriteAReview();
			Intent review = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName()));
			review.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(review);
			break;

		case R.id.btnBuyCoins:
			Intent buyCoin = new Intent(this, BuyCoins.class);
			startActivity(buyCoin);
			break;
		}

	}

	@Override
	public void onParseLoginSuccess() {
		// This runs after ParseLogin has reloaded the user, so the balance is current.
		textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser()
				.getInt("availableCoins")));

		// A blocked user gets the blocking dialog, whose action closes this screen, and the share
		// check is skipped.
		if (Startup.userIsBlocked())
			Startup.blockUser(FreeCoins.this, new DialogCallback() {
	
				@Override
				public void onAction() {
					finish();
				}
			});
		else
			new CheckReward().execute();
	}

	@Override
	public void onParseLoginFailure() {

	}

	/**
	 * The version check is repeated here, so a second tap in the same version sends no request.
	 * Because the version is stored only when e is null, a failed call leaves the reward open for
	 * another try.
	 */
	private void WriteAReview() {
		Map<String, Object> post = new HashMap<String, Object>();
		post.put("type", "write a review");
		post.put("user_id", ParseUser.getCurrentUser().getObjectId());
		post.put("bundleIdentifier", "com.ixmerel.FastFollowAndroid");

		final SharedPreferences pref = this.getSharedPreferences("FastFollow",
				Context.MODE_PRIVATE);

		int review_version_code = pref.getInt(
				"pref_write_a_review_version", 0);
		if (review_version_code < Startup.getVersionCode(this))
			ParseCloud.callFunctionInBackground("UpdateUserCoins", post,
					new FunctionCallback<String>() {
						@Override
						public void done(String object, ParseException e) {
							if (e == null) {
								SharedPreferences.Editor editor = pref.edit();
								editor.putInt("pref_write_a_review_version",
										Startup.getVersionCode(FreeCoins.this));
								editor.commit();
							} else {
								e.printStackTrace();
							}
						}
					});
	}

	private void checkFreeCoins() {
		
		// Installing the other app is rewarded once, so its button is disabled as soon as the
		// package is present.
		if (Startup.isPackageInstalled(this, "com.tektrify.iloaderlite")) {
			btnDownload.setEnabled(false);
		} else {
			LogUtils.appendLog("Free gift not installed");
		}

		new IsFollowing().execute();

	}

	/**
	 * Any SharePhotoEarnCoins row for the current user disables all three share buttons together,
	 * so one share on any platform uses up the share reward.
	 */
	private class CheckReward extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(FreeCoins.this, "Loading...", true,
					false, null);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// On a ParseException the result stays null; Boolean.TRUE.equals in onPostExecute
			// treats null as false and enables the buttons.
			Boolean result = null;

			try {
				ParseQuery<SharePhotoEarnCoins> query = ParseQuery
						.getQuery(SharePhotoEarnCoins.class);
				query.whereEqualTo("userId", ParseUser.getCurrentUser());
				List<SharePhotoEarnCoins> objects = query.find();

				if (objects.size() > 0)
					result = true;
				else
					result = false;

				return result;

			} catch (ParseException e) {
				e.printStackTrace();
				mProgressHUD.dismiss();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				btnShareFacebook.setEnabled(false);
				btnShareTwitter.setEnabled(false);
				btnShareInstagram.setEnabled(false);
			} else {
				btnShareFacebook.setEnabled(true);
				btnShareTwitter.setEnabled(true);
				btnShareInstagram.setEnabled(true);
			}
			
			mProgressHUD.dismiss();
		}

	}

	/**
	 * Asks the followUser cloud function to make the current user follow one fixed account. The
	 * campaignUser arguments are not read, and the task always returns true.
	 */
	private class FollowUs extends AsyncTask<IGUser, Integer, Boolean> {

		private ProgressHUD mProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = ProgressHUD.show(FreeCoins.this,
					"Loading...", true, false, null);
		}

		protected Boolean doInBackground(IGUser... campaignUser) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("clientID", FFApp.getClientId());
			params.put("clientIP", "203.0.113.10");
			params.put("coinsToDeduct", FFApp.getAppTypeMaster()
					.getCoinsDeductOnFollow());
			// The earn amount is scaled by 1.5 and sent as a double; an earn amount of 10 is sent
			// as 15.0.
			params.put(
					"coinsToIncreament",
					(FFApp.getAppTypeMaster().getCoinsEarnOnFollow() * 1.50));
			params.put("actionUserID", ParseUser.getCurrentUser().getObjectId());
			params.put("actionUserName", ParseUser.getCurrentUser().getUsername());
			params.put("actionUserFeatureType", ParseUser.getCurrentUser()
					.getString("FeatureType"));
			params.put("actionUserAccessToken", ParseUser.getCurrentUser()
					.getString("accessToken"));
			params.put("followUserID", "");
			params.put("followInstagramUserID", "112656");
			params.put("followUserName", "sample_account");
			params.put("isCampaignFromServer", false);
			params.put("campaignId", "");
			try {

				HashMap<String, Object> jsonResponse = ParseCloud
						.callFunction("followUser", params);
				String saveResult = String.valueOf(jsonResponse
						.get("saveResult"));

				// A non-null result from getCoins means saveResult holds an availableCoins value.
				// The user is then refreshed on this background thread so onPostExecute shows the
				// new balance.
				if (StringUtils.getCoins("availableCoins", "}", saveResult) != null) {
					ParseUser.getCurrentUser().refresh();
				}

			} catch (ParseException error) {
				LogUtils.Log("Error while Following user");
				mProgress.dismiss();
				error.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.dismiss();
			textAvailableCoins.setText(String.valueOf(ParseUser
					.getCurrentUser().getInt("availableCoins")));
			// Running checkFreeCoins again repeats IsFollowing, so the follow button turns off
			// once the follow is visible.
			checkFreeCoins();

		}
	}

	/**
	 * Queries the Instagram relationship endpoint for the same account ID that FollowUs uses, with
	 * the user's access token. An outgoing_status of "follows", in any case, disables the follow
	 * button; a JSON error counts as not following and leaves it enabled.
	 */
	private class IsFollowing extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result;
			Request request = new Request();
			String instagramCall = request.Get("/users/112656/relationship",
					ParseUser.getCurrentUser().getString("accessToken"), null,
					FFApp.getClientId());
			try {
				JSONObject data = new JSONObject(instagramCall)
						.getJSONObject("data");
				result = data.getString("outgoing_status")
						.equalsIgnoreCase("follows");
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			btnFollow.setEnabled(!result);
		}

	}

	/**
	 * Records a Facebook share as not yet earned, with the coin amount configured for Facebook.
	 * The result is not used afterwards.
	 */
	private class ShareOnFacebook extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean result;
			Map<String, Object> postData = new HashMap<String, Object>();
			postData.put("userId", ParseUser.getCurrentUser().getObjectId());
			postData.put("IGUserId", FFApp.AccountManager.getCurrentUserId());
			postData.put("isEarned", false);
			postData.put("coinsEarned", FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoFacebook());
			postData.put("shareType", "Facebook");
			// The same text is used as the description in the Facebook share dialog and in
			// ShareOnTwitter.
			postData.put("compareCaption", "Get 1000+ REAL followers FAST on Instagram with #FastFollow app! Google Play link: https://get.example/app");

			try {
				ParseCloud.callFunction("saveSharePhotoDetails", postData);
				result = true;
			} catch (ParseException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean success) {
		}
	}

	private class ShareOnTwitter extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean result;
			Map<String, Object> postData = new HashMap<String, Object>();
			postData.put("userId", ParseUser.getCurrentUser().getObjectId());
			postData.put("IGUserId", FFApp.AccountManager.getCurrentUserId());
			postData.put("isEarned", false);
			postData.put("coinsEarned", FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoTwitter());
			postData.put("shareType", "Twitter");
			postData.put("compareCaption", "Get 1000+ REAL followers FAST on Instagram with #FastFollow app! Google Play link: https://get.example/app");

			try {
				ParseCloud.callFunction("saveSharePhotoDetails", postData);
				result = true;
			} catch (ParseException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The tweet text and the link are URL-encoded separately and then placed into the
			// intent URL's query.
			String tweetUrl = String
					.format("https://twitter.com/intent/tweet?text=%s&url=%s",
							StringUtils
									.urlEncode("Get 1000+ REAL followers FAST on Instagram with #FastFollow app! Google Play link: "),
							StringUtils.urlEncode("https://get.example/app"));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
			// Narrow down to official Twitter app, if available
			List<ResolveInfo> matches = getPackageManager()
					.queryIntentActivities(intent, 0);
			// If several com.twitter packages match, the last one wins. With no match the intent
			// is left open to any handler, such as a browser.
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith(
						"com.twitter")) {
					intent.setPackage(info.activityInfo.packageName);
				}
			}

			// The composer opens whether or not saving the share succeeded.
			startActivity(intent);
		}
	}
}

/*
 * Runs the screen where the user earns coins by following campaign users one at a time, or by
 * watching a rewarded video ad. onCreate either shows a maintenance or update dialog, or starts
 * RequestCampaigns. RequestCampaigns fetches a page of campaigns from a Parse cloud function,
 * drops users already followed, and refills mCampaignUsers. GetInstagramProfile then loads and
 * shows the profile at mPosition and advances mPosition, so Follow acts on the entry just before
 * it. FollowUser and Skip continue this chain, and once the page is used up RequestCampaigns runs
 * again with the paging values kept from the last response.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.ParseLogin;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.Request;
import com.ixmerel.fastfollowandroid.SplashScreen;
import com.ixmerel.fastfollowandroid.Startup;
import com.ixmerel.fastfollowandroid.StringUtils;
import com.ixmerel.fastfollowandroid.Utils;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.fastfollowandroid.model.IGUser;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.CircleTransform;
import com.ixmerel.ui.CustomDialog;
import com.ixmerel.ui.ProgressHUD;
import com.ixmerel.ui.SpannableButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own buttons, AdColony reward and availability events, and ParseLogin results,
 * which onResume starts each time the screen returns.
 */
public class EarnCoins extends Activity implements View.OnClickListener, AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener, ParseLoginCallback {
	
	/**
	 * Application object that supplies the AppTypeMaster coin values, the client id and the
	 * AccountManager that stores accounts and followed users.
	 */
	private FFApplication FFApp;
	
	/**
	 * Current page of campaign users, replaced as a whole by RequestCampaigns, which also resets
	 * mPosition to 0 so indices always refer to the new page.
	 */
	private ArrayList<IGUser> mCampaignUsers = new ArrayList<IGUser>();
	/**
	 * Instagram user ids already followed, reloaded from AccountManager at the start of each
	 * RequestCampaigns and extended by FollowUser; it stays null until the first RequestCampaigns
	 * runs.
	 */
	private ArrayList<String> mFollowedUsers;

	private TextView textAvailableCoins;
	private TextView textCoinsDeductOnFollow;

	private TextView textUsername;
	private TextView textFollowing;
	private TextView textPosts;
	private TextView textFollowers;
	private TextView textProfileText;

	private ImageButton btnBuyCoins;
	private Button btnSkip;
	private Button btnFollow;

    // Watch a trailer

	private AdColonyV4VCAd v4vc_ad;
    private Button btnWatchTrailer;

    private ImageView imageProfilePicture;

	/**
	 * Index of the next campaign user to load; once a profile is shown it points one past that
	 * user. Example: after a new page and one profile load, mPosition is 1 and Follow uses index
	 * 0.
	 */
	private int mPosition = 0;
	/**
	 * Paging values sent to GetCampaignsFromCampaign and overwritten by each response.
	 * mRecentChange is also forced to true by onResume and by an empty page.
	 */
	private int mRecentLimit = 0;
	private String mRecentOrder = "";
	private boolean mRecentChange = false;

	

	/*
	 * 			----- ACTIVITY LIFE 	CYCLE -----
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_coins);
		FFApp = (FFApplication) getApplicationContext();
        // Must run before the listeners are added below and before any AdColonyV4VCAd is created.
        AdColony.configure( this, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID" );

		btnFollow = (Button) findViewById(R.id.btnFollow);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		btnBuyCoins = (ImageButton) findViewById(R.id.btnBuyCoins);
        btnWatchTrailer = (Button) findViewById(R.id.btnWatchTrailer);

		textUsername = (TextView) findViewById(R.id.textUsername);
		textFollowing = (TextView) findViewById(R.id.textFollowing);
		textPosts = (TextView) findViewById(R.id.textPosts);
		textFollowers = (TextView) findViewById(R.id.textFollowers);
		textProfileText = (TextView) findViewById(R.id.textProfileText);
		imageProfilePicture = (ImageView) findViewById(R.id.profileImage);

		textCoinsDeductOnFollow = (TextView) findViewById(R.id.textCoinsDeduct);
		textAvailableCoins = (TextView) findViewById(R.id.textAvailableCoins);

        // Init ActionBar with title, available coins and buy coins button
        ActionBar.with(this)
                .setTitle("Earn Coins")
                .showAvailableCoins()
                .showBuyCoinsButton();

		Startup.Initialize(this);
		// Check if AppType is in maintenance or a new version is available
		if (FFApp.getAppTypeMaster().getIsMaintenance() || !Startup.isLatestVersion) {
			// Maintenance message
			if (Startup.isLatestVersion) {
				// Reached only when the version is current but maintenance is on; pressing the
				// button closes the screen. Neither dialog branch requests campaigns.
				CustomDialog maintenanceDialog = new CustomDialog(this);
				maintenanceDialog.setButtons(CustomDialog.Buttons.BUTTON_ACTION);
				maintenanceDialog.setTitle(R.string.maintenance_title);
				maintenanceDialog.setMessage(R.string.maintenance_message);
				maintenanceDialog.setActionButtonText("Ok");
				maintenanceDialog.setDialogCallback(new DialogCallback() {

					@Override
					public void onAction() {
						finish();
					}
				});
				maintenanceDialog.show();
			}
			// Update message
			if (!Startup.isLatestVersion) {
				LogUtils.appendLog("New version available");
				CustomDialog newVersionDialog = new CustomDialog(this);
				newVersionDialog.setButtons(CustomDialog.Buttons.BUTTON_ACTION);
				newVersionDialog.setTitle(R.string.new_version_title);
				newVersionDialog.setMessage(R.string.new_version_message);
				newVersionDialog.setActionButtonText("Update");
				newVersionDialog.setDialogCallback(new DialogCallback() {

					@Override
					public void onAction() {
						// Opens this package's store page; FLAG_ACTIVITY_NO_HISTORY keeps the
						// store activity out of the back stack once the user leaves it.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(i);
						finish();
					}
				});
				newVersionDialog.show();
			}
		} else {
			// Check if the rate limit warning should be shown
			if (Startup.showRateLimitWarning(this)) {
				CustomDialog rateLimitWarningDialog = new CustomDialog(this);
				rateLimitWarningDialog.setButtons(CustomDialog.Buttons.BUTTON_ACTION);
				rateLimitWarningDialog.setTitle(R.string.warning_title);
				rateLimitWarningDialog.setMessage(R.string.warning_message);
				rateLimitWarningDialog.setActionButtonText("Yes, I understand.");
				rateLimitWarningDialog.setDialogCallback(new DialogCallback() {

					@Override
					public void onAction() {
						// Runs only after the user confirms the warning, storing false through
						// Startup.
						Startup.setRateLimitWarning(EarnCoins.this, false);
					}
				});
				rateLimitWarningDialog.show();
			}
			// Execute RequestCampaigns task
			new RequestCampaigns().execute();
		}

        // Prepare AdColony
        if ( !AdColony.isTablet() )
        {
            // Phones are locked to portrait; tablets keep their orientation.
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        // After registration, rewards arrive in onAdColonyV4VCReward and availability changes
        // arrive in onAdColonyAdAvailabilityChange.
        AdColony.addV4VCListener( this );
        AdColony.addAdAvailabilityListener( this );

        // Once an ad is available, enable the button to watch a trailer
        button_text_handler = new Handler();
        // The Handler is created in onCreate on the main thread, so posting this runnable makes
        // the button changes run on the UI thread, whichever thread delivers the availability
        // callback.
        button_text_runnable = new Runnable() {

            public void run() {

                // Show button to watch a trailer
                    btnWatchTrailer.setEnabled(true);
                    btnWatchTrailer.setOnClickListener(new View.OnClickListener() {

                        // When user clicks on trailer button show ad colony add
                        @Override
                        public void onClick(View v) {
                            // Create and show the ad
                            v4vc_ad = new AdColonyV4VCAd("YOUR_ADCOLONY_ZONE_ID")
                                    .withListener(EarnCoins.this)
                                    .withConfirmationDialog()
                                    .withResultsDialog();
                            // Each click builds a new ad with confirmation and result dialogs; the
                            // coins are granted only later, in onAdColonyV4VCReward.
                            v4vc_ad.show();
                        }
                    });
            }
        };

        SpannableButton.with(this).setId(R.id.btnSkip).setButtonNull("Skip%");
        SpannableButton.with(this).setId(R.id.btnWatchTrailer).setButton("Watch a trailer (+"
                + FFApp.getAppTypeMaster().getWatchTrailerCoins() +" %)");

		// Setup listener for all buttons
		btnSkip.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnBuyCoins.setOnClickListener(this);
		textAvailableCoins.setOnClickListener(this);
	}

	

	/*
	 * 			----- BUTTON 	CALLBACKS -----
	 */

    private Handler button_text_handler;
    private Runnable button_text_runnable;
	@Override
	public void onClick(View v) {
		// Built on every click, although only the buy-coins cases use it.
		Intent openBuyCoinsActivity = new Intent(this, BuyCoins.class);
		
		switch (v.getId()) {
			case R.id.btnSkip:
				// Loads the next unseen user of the page, or fetches a new page when none is left.
				// Example: with 3 users, after the third is shown mPosition is 3, so Skip requests
				// campaigns.
				if (mPosition < mCampaignUsers.size()) {
					new GetInstagramProfile().execute(mCampaignUsers.get(mPosition).getUserId());
				} else {
					new RequestCampaigns().execute();
				}
				break;
			case R.id.btnFollow:
				try {
					// The shown user sits at mPosition - 1. Before any profile has loaded,
					// mPosition is 0, and the index of -1 throws and is caught below, as does an
					// empty list.
					new FollowUser().execute(mCampaignUsers.get(mPosition - 1));
				} catch (IndexOutOfBoundsException e) {
					// No campaign user at this position, do nothing
				}
				break;
			case R.id.btnBuyCoinsBottom:
				startActivityForResult(openBuyCoinsActivity, 1);
				break;
			case R.id.btnBuyCoins:
				startActivityForResult(openBuyCoinsActivity, 1);
				break;
		}
	}



    /*
	 * 			----- METHOD 	OVERRIDES -----
	 */

	@Override
	public void onResume() {
		super.onResume();
		
		// Makes the next RequestCampaigns send RecentChange as true.
		mRecentChange = true;
        
        // Log in to Parse to refresh the profile
        new ParseLogin(FFApp.AccountManager, this).execute();
	}
	

	/*
	 * 			---  TASK CALLBACKS  ---
	 */
	
	
	
	// ---- PARSE LOGIN CALLBACKS ---- //

	@Override
	public void onParseLoginFailure() {}

	/**
	 * Refreshes the coin count, the cost per follow and the Follow label from the logged-in
	 * ParseUser, then checks whether the user is blocked.
	 */
	@Override
	public void onParseLoginSuccess() {
		
		// Update local views with new profile data
		textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
		
		// If user's account is premium, load premium coins values to labels
		// Else load free coins values to labels
		if (ParseUser.getCurrentUser().getString("FeatureType").equalsIgnoreCase("Premium")) {
			// Premium and free rates are chosen here by the same FeatureType test that FollowUser
			// uses for the values it sends.
			textCoinsDeductOnFollow.setText(String.valueOf(FFApp.getAppTypeMaster().getCoinsDeductOnFollowPremium()));

            SpannableButton.with(this).setId(R.id.btnFollow).setButton("Follow (+"
                    + FFApp.getAppTypeMaster().getCoinsEarnOnFollowPremium() +" %)");
		} else {
			textCoinsDeductOnFollow.setText(String.valueOf(FFApp.getAppTypeMaster().getCoinsDeductOnFollow()));

            SpannableButton.with(this).setId(R.id.btnFollow).setButton("Follow (+"
                    + FFApp.getAppTypeMaster().getCoinsEarnOnFollow() +" %)");
		}
		
		// Close the activity if the user is blocked
		if (Startup.userIsBlocked()) {
			// Startup.blockUser gets a callback that closes this screen when its action runs.
			Startup.blockUser(EarnCoins.this, new DialogCallback() {

				@Override
				public void onAction() {
					EarnCoins.this.finish();
				}
			});
		}
	}

    // -- Ad Colony
    @Override
    public void onAdColonyAdAvailabilityChange( boolean available, String zone_id ) {
        // If an ad is available show the button to watch a trailer
        if ( available ) {
            // Each availability report posts the runnable again, which re-enables the button and
            // sets an equivalent listener.
            button_text_handler.post(button_text_runnable);
        } else {
            LogUtils.Log( "no ad available" );
        }
    }

    @Override
    public void onAdColonyAdAttemptFinished( AdColonyAd ad ) {}

    @Override
    public void onAdColonyAdStarted( AdColonyAd ad ) {}

    @Override
    public void onAdColonyV4VCReward( AdColonyV4VCReward reward ) {
        // Only a successful reward calls UpdateUserCoins.
        if ( reward.success() ) {

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("type", "watch a trailer");
            parameters.put("user_id", ParseUser.getCurrentUser().getObjectId());
            parameters.put("bundleIdentifier", "com.ixmerel.FastFollowAndroid");
            ParseCloud.callFunctionInBackground("UpdateUserCoins", parameters, new FunctionCallback<String>() {
                @Override
                public void done(String updateUserCoins, ParseException e) {
                    // The cached ParseUser may not hold the new count yet, so the ParseLogin below
                    // reloads the profile and onParseLoginSuccess rewrites the label.
                    textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
                    // The new coins come with the user that the login loads again
                    new ParseLogin(FFApp.AccountManager, EarnCoins.this).execute();
                }
            });
        }
    }

	
	
	/*
	 * 			---  NETWORK REQUESTS  ---
	 */
	
	

	// ---- FOLLOW USER TASK ---- //
	
	private class FollowUser extends AsyncTask<IGUser, Integer, Boolean> {
		
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressHUD mProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgress = ProgressHUD.show(EarnCoins.this, "Loading...", true, false, null);
		}

		/**
		 * Runs off the UI thread, so the blocking cloud call and refresh below do not freeze the
		 * screen.
		 */
		@Override
		protected Boolean doInBackground(IGUser... campaignUser) {
			// Make our cloud function call
			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put("clientID", FFApp.getClientId());
			parameters.put("clientIP", Utils.getIPAddress());

			// The server receives both the amount to deduct and the amount to add, under these
			// exact key names, at premium or free rates.
			if (ParseUser.getCurrentUser().getString("FeatureType").equalsIgnoreCase("Premium")) {
				parameters.put("coinsToDeduct", FFApp.getAppTypeMaster().getCoinsDeductOnFollowPremium());
				parameters.put("coinsToIncreament", FFApp.getAppTypeMaster().getCoinsEarnOnFollowPremium());
			} else {
				parameters.put("coinsToDeduct", FFApp.getAppTypeMaster().getCoinsDeductOnFollow());
				parameters.put("coinsToIncreament", FFApp.getAppTypeMaster().getCoinsEarnOnFollow());
			}
			
			// Action User
			parameters.put("actionUserID", ParseUser.getCurrentUser().getObjectId());
			parameters.put("actionUserName", ParseUser.getCurrentUser().getUsername());
			parameters.put("actionUserFeatureType", ParseUser.getCurrentUser().getString("FeatureType"));
			parameters.put("actionUserAccessToken", ParseUser.getCurrentUser().getString("accessToken"));
			
			// User to follow
			parameters.put("followUserID", campaignUser[0].getParseUserObjectId());
			parameters.put("followInstagramUserID", campaignUser[0].getUserId());
			parameters.put("followUserName", campaignUser[0].getUsername());
			parameters.put("isCampaignFromServer", true);
			
			// Campaign Id
			parameters.put("campaignId", campaignUser[0].getCampaignObjectId());

			try {
				// Blocking call. Its "saveResult" value is turned into a string and searched for
				// the availableCoins entry.
				HashMap<String, Object> result = ParseCloud.callFunction("followUser", parameters);

				// Get saved available coins from keyword in result
				String savedAvailableCoins = StringUtils.getCoins("availableCoins", "}", String.valueOf(result.get("saveResult")));
				// A found coin value is taken as success. Only then is the user reloaded from the
				// server and the followed id recorded, both in memory and in AccountManager for
				// later page filtering.
				if (savedAvailableCoins != null) {
					// Blocking reload, so onPostExecute reads the updated availableCoins.
					ParseUser.getCurrentUser().refresh();
					mFollowedUsers.add(campaignUser[0].getUserId());
					FFApp.AccountManager.addFollowedUser(campaignUser[0].getUserId());
				}
			} catch (ParseException e) {
				mProgress.dismiss();
				e.printStackTrace();
			}
			// Always true; onPostExecute does not read the result.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.dismiss();
			
			// Update available coins
			textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
			
			// Check if the current position is smaller than the entire list of campaign users
			if (mPosition < mCampaignUsers.size()) {
				// mPosition already points past the followed user, so this loads the next one.
				new GetInstagramProfile().execute(mCampaignUsers.get(mPosition).getUserId());
			} else {
				new RequestCampaigns().execute();
			}
		}
	}
	

	
	// ---- GET USER PROFILE FROM INSTAGRAM PROFILE ASYNC REQUEST ---- //
	
	private class GetInstagramProfile extends AsyncTask<String, Integer, IGUser> {

		/**
		 * Set only on a 200 response; onPostExecute branches on this flag instead of on a null
		 * result.
		 */
		private boolean mSuccess = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected IGUser doInBackground(String... userId) {
			// Build GET request
			Request requestUserInfo = new Request();
			// Calls the users endpoint with the stored access token and the client id, and gets
			// back the raw JSON text.
			String userInfoRequestJSON = requestUserInfo.Get("/users/" + userId[0], ParseUser.getCurrentUser().getString("accessToken"), null, FFApp.getClientId());

			try {
				// Parse returned JSON string
				JSONObject userInfo = new JSONObject(userInfoRequestJSON);
				IGUser igUser = new IGUser();

				// meta.code decides the outcome: 200 fills the profile, 400 reports the error, and
				// any other code returns null.
				int metaCode = userInfo.getJSONObject("meta").getInt("code");
				
				// Handle response

				LogUtils.Log("metaCode: " + metaCode);

				switch (metaCode) {
				// data.counts maps followed_by to followers, follows to following and media to
				// posts.
				case 200:
					mSuccess = true;

					igUser.setUsername(userInfo.getJSONObject("data").getString("username"));
					igUser.setBio(userInfo.getJSONObject("data").getString("bio"));
					igUser.setProfilePicture(userInfo.getJSONObject("data").getString("profile_picture"));
					igUser.setFollowedBy(userInfo.getJSONObject("data").getJSONObject("counts").getInt("followed_by"));
					igUser.setFollows(userInfo.getJSONObject("data").getJSONObject("counts").getInt("follows"));
					igUser.setPosts(userInfo.getJSONObject("data").getJSONObject("counts").getInt("media"));
					return igUser;

				case 400:
					LogUtils.Log("errorMessage: " + userInfo.getJSONObject("meta").getString("error_message"));

					// Encounter the error
					Map<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("username", FFApp.AccountManager.getCurrentUsername());
					parameters.put("usernameToFollow", "");
					parameters.put("type", "getProfile");
					parameters.put("errorCode", metaCode);
					parameters.put("errorType", userInfo.getJSONObject("meta").getString("error_type"));
					parameters.put("errorMessage", userInfo.getJSONObject("meta").getString("error_message"));
					Map response;
					try {
						response = ParseCloud.callFunction("EncounterError", parameters);
						// When EncounterError answers "Error", the current account and its
						// followed list are removed, the installation's userId is cleared, and the
						// app returns to the splash screen.
						if (response.get("errorType").equals("Error")) {
							// Remove the account
							FFApp.AccountManager.removeAccount(FFApp.AccountManager.getCurrentUserId());

							// Remove the followed users
							FFApp.AccountManager.deleteFollowedUsers(FFApp.AccountManager.getCurrentUserId());

							// Wipe the user ID from the installation
							ParseInstallation installation = ParseInstallation.getCurrentInstallation();
							installation.put("userId", "");
							installation.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if (e == null) {
										LogUtils.Log("Removed parse installation");
									}
								}
							});

							// Return to the splash screen
							Intent i = new Intent(EarnCoins.this, SplashScreen.class);
							startActivity(i);
							EarnCoins.this.finish();
							return null;
						} else {
							return null;
						}
					} catch (ParseException e) {
						e.printStackTrace();
						return null;
					}
				// mSuccess stays false, so onPostExecute skips this user.
				default:
					return null;
				}
			} catch (JSONException e) {

				// Malformed JSON is treated like a failed lookup and skipped.
				return null;
			}

		}

		@Override
		protected void onPostExecute(IGUser result) {
			// On success, the loaded fields are copied into the list entry, shown, and mPosition
			// is advanced.
			if (mSuccess) {
				// Check if the current position is smaller than the entire list of campaign users
				if (mPosition < mCampaignUsers.size()) {
					mCampaignUsers.get(mPosition).setUsername(result.getUsername());
					mCampaignUsers.get(mPosition).setBio(result.getBio());
					mCampaignUsers.get(mPosition).setProfilePicture(result.getProfilePicture());
					mCampaignUsers.get(mPosition).setFollowedBy(result.getFollowedBy());
					mCampaignUsers.get(mPosition).setFollows(result.getFollows());
					mCampaignUsers.get(mPosition).setPosts(result.getPosts());

					// Update local views with new profile data
					textUsername.setText(mCampaignUsers.get(mPosition).getUsername() + "");
					textFollowing.setText(mCampaignUsers.get(mPosition).getFollows() + "");
					textFollowers.setText(mCampaignUsers.get(mPosition).getFollowedBy() + "");
					textPosts.setText(mCampaignUsers.get(mPosition).getPosts() + "");
					textProfileText.setText(mCampaignUsers.get(mPosition).getBio());
					
					// Check if there is a profile image
					if (mCampaignUsers.get(mPosition).getProfilePicture() != null) {
						Picasso.with(EarnCoins.this)
						.load(mCampaignUsers.get(mPosition).getProfilePicture())
						.transform(new CircleTransform())
						.into(imageProfilePicture);
					}
					// From here on, Follow targets this user at mPosition - 1, and Skip or a
					// finished follow loads mPosition.
					mPosition++;
				} else {
					new RequestCampaigns().execute();
				}
			} else {
				// Skip the user whose profile can't be had
				mPosition++;
				if (mPosition < mCampaignUsers.size()) {
					new GetInstagramProfile().execute(mCampaignUsers.get(mPosition).getUserId());
				} else {
					new RequestCampaigns().execute();
				}
			}
		}

	}



	// ---- REQUEST MORE CAMPAIGNS ---- //
	
	private class RequestCampaigns extends AsyncTask<String, Integer, Boolean> {
		
		private ProgressHUD mProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on the UI thread before the background step replaces mCampaignUsers.
			mPosition = 0;
			mProgress = ProgressHUD.show(EarnCoins.this, "Loading...", true, false, null);

			// Add all array elements from account manager to the users list
			mFollowedUsers = FFApp.AccountManager.getFollowedUsers();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", FFApp.AccountManager.getCurrentUserId());
			// The first call sends 0, an empty order and the current mRecentChange; later calls
			// echo what the server returned.
			parameters.put("RecentLimit", mRecentLimit);
			parameters.put("RecentOrder", mRecentOrder);
			parameters.put("RecentChange", mRecentChange);

			try {
				HashMap<String, Object> results = ParseCloud.callFunction("GetCampaignsFromCampaign", parameters);

				// Keep the returned values to send them with the next call
				mRecentOrder = (String) results.get("RecentOrder");
				mRecentLimit = (Integer) results.get("RecentLimit");
				mRecentChange = (Boolean) results.get("RecentChange");

				// Each campaign object is expected to carry an InstagramUserId string and a userId
				// pointer to its owner.
				ArrayList<ParseObject> followList = (ArrayList<ParseObject>) results.get("getResult");

				// A non-empty page returns true even if every entry is filtered out. Example: 5
				// campaigns all already followed leave the list empty, get(0) throws in
				// onPostExecute, and another page is requested.
				if (followList.size() > 0) {
					
					// Initialize local array to contain the retrieved users
					mCampaignUsers = new ArrayList<IGUser>();
					
					for (int i = 0 ; i < followList.size(); i++) {
						
						// Check if we've already followed the user
						if (mFollowedUsers.contains(followList.get(i).getString("InstagramUserId"))) {
							continue;
						}

						// Create new user object
						IGUser user = new IGUser();

						// Set object ID with the campaign ID from Parse
						user.setCampaignObjectId(followList.get(i).getObjectId());
						// The owner's Parse object id is later sent as followUserID.
						user.setParseUserObjectId(followList.get(i).getParseObject("userId").getObjectId());
						user.setUserId(followList.get(i).getString("InstagramUserId"));

						mCampaignUsers.add(user);
					}

					return true;
				} else {
					mRecentChange = true;
					// Nothing left to show, so Skip asks again
					mCampaignUsers = new ArrayList<IGUser>();
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				// A failed call leaves mRecentChange as it was, so onPostExecute requests again at
				// once only if it is false.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.dismiss();

			if (result) {
				// Follow is enabled only after a page is found; it still relies on mPosition being
				// at least 1.
				btnFollow.setEnabled(true);
				try {
					// mPosition is 0 here, so this loads the first user of the new page.
					new GetInstagramProfile().execute(mCampaignUsers.get(mPosition).getUserId());
				} catch (IndexOutOfBoundsException e) {
					new RequestCampaigns().execute();
				}
			} else if (!mRecentChange) {
				// After an empty page the next request starts again from the newest; it waits for Skip
				new RequestCampaigns().execute();
			}
		}
	}
}

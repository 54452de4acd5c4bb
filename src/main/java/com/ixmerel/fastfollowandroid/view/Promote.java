/*
 * Shows the current account's profile counts, coin balance and campaign state, and lets the user
 * pick how many promotions to buy on a seek bar and start a campaign through a Parse cloud
 * function. LoadUserAccount does the work on a background thread: it logs into Parse with the
 * stored account credentials, finds the user's campaigns and fetches profile counts, then hands a
 * result code to updateUi on the UI thread. updateUi switches the seek bar between a read-only
 * progress view for a running campaign and an editable picker capped by the coins the user can
 * spend. The fields mIsFinished and mMinSeekBarValue are shared between these methods and the seek
 * bar listener. A side drawer lists stored accounts: tapping a row switches accounts and swiping a
 * row deletes it, and both reload the screen.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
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
import com.ixmerel.fastfollowandroid.adapter.AccountListAdapter;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.fastfollowandroid.model.Account;
import com.ixmerel.fastfollowandroid.model.Campaigns;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.BubbleDrawable;
import com.ixmerel.ui.CircleTransform;
import com.ixmerel.ui.CustomDialog;
import com.ixmerel.ui.CustomSeekbar;
import com.ixmerel.ui.ListViewSwipeGesture;
import com.ixmerel.ui.ProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the outcome of the ParseLogin task that onResume starts, through
 * onParseLoginSuccess and onParseLoginFailure.
 */
public class Promote extends Activity implements View.OnClickListener, ParseLoginCallback {

	private FFApplication FFApp;
	
	private TextView textAvailableCoins;
	private TextView textSeekbarValue;
	private ImageButton btnBuyCoins;
	private Button btnBuyCoinsBottom;
	private TextView textHowManyFollowers;
	private Button btnGetFollowers;
	private DrawerLayout mDrawerLayout;
	private ImageButton btnOpen;
	private LinearLayout mDrawerView;
	private Button btnAddAccount;
	private ImageButton btnClose;
	/**
	 * Backing list shared with mAccountListAdapter; positions passed to the swipe callbacks index
	 * into it, and onActivityResult replaces it along with the adapter.
	 */
	private ArrayList<Account> mFFAccounts;
	private ListView mListviewAccounts;
	private ProgressHUD mProgressHUD;
	private AccountListAdapter mAccountListAdapter;
	private CustomSeekbar mSeekbarFollowers;
	/**
	 * True when no campaign is running. LoadUserAccount writes it on its background thread, and
	 * the seek bar listener reads it to pick the label offset and to decide whether to enforce the
	 * minimum. It starts true, so the screen begins in editable mode.
	 */
	private boolean mIsFinished = true;
	private BubbleDrawable mTextBubble;
	private TextView textUsername;
	private TextView textPosts;
	private TextView textFollowers;
	private TextView textFollowing;
	/**
	 * Lowest value the listener lets the user pick in editable mode; set only by updateUi's
	 * finished branch and 0 until then.
	 */
	private int mMinSeekBarValue;
	private ImageView imageProfile;
	/**
	 * Filled by LoadUserAccount.doInBackground and shown in its onPostExecute; stays null if
	 * neither the profile response nor the cached user fields supply a value.
	 */
	private String mNumOfFollowers;
	private String mNumOfFollowings;
	private String mNumOfPosts;
	private ImageView imagePremium;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast only works if FFApplication is the application class; AccountManager and the
		// app type master are reached through it.
		this.FFApp = (FFApplication) this.getApplicationContext();
		Startup.Initialize(this);
		setContentView(R.layout.activity_promote);
		
		this.textUsername = (TextView) findViewById(R.id.textUsername);
		this.textFollowing = (TextView) findViewById(R.id.textFollowing);
		this.textPosts = (TextView) findViewById(R.id.textPosts);
		this.textFollowers = (TextView) findViewById(R.id.textFollowers);
		this.textSeekbarValue = (TextView) findViewById(R.id.textSeekbarValue);
		this.textHowManyFollowers = (TextView) findViewById(R.id.textHowManyFollowers);
		this.textAvailableCoins = (TextView) findViewById(R.id.textAvailableCoins);
		this.btnBuyCoins = (ImageButton) findViewById(R.id.btnBuyCoins);
		this.btnBuyCoinsBottom = (Button) findViewById(R.id.btnBuyCoinsBottom);
		this.btnAddAccount = (Button) findViewById(R.id.btnAddAccount);
		this.btnOpen = (ImageButton) findViewById(R.id.btnOpen);
		this.btnClose = (ImageButton) findViewById(R.id.btnClose);
		this.btnGetFollowers = (Button) findViewById(R.id.btnGetFollowers);
		this.mDrawerView = (LinearLayout) findViewById(R.id.left_drawer);
		this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.mListviewAccounts = (ListView) findViewById(R.id.listviewAccounts);
		this.mSeekbarFollowers = (CustomSeekbar) findViewById(R.id.seekBarFollowers);
		this.imageProfile = (ImageView) findViewById(R.id.profileImage);
		this.imagePremium = (ImageView) findViewById(R.id.premiumImage);
		
		
		
		// onDrawerClosed repeats this same set of calls to restore the bar after the drawer hides
		// it.
		ActionBar.with(this)
			.setTitle("Promote")
			.showAvailableCoins()
			.showBuyCoinsButton()
			.showOpenButton();
		
		mSeekbarFollowers.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
		
		// Locked closed so an edge swipe cannot open the drawer; openDrawer in onClick still opens
		// it, because DrawerLayout lock modes only block user gestures.
		this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		this.mFFAccounts = FFApp.AccountManager.getAllAccounts();
		// The adapter receives the current user id so it can mark the active row; the swipe
		// callbacks update it through setCurrentAccount.
		this.mAccountListAdapter = new AccountListAdapter(Promote.this, mFFAccounts, FFApp.AccountManager.getCurrentUserId());
		this.mListviewAccounts.setAdapter(mAccountListAdapter);
		// Starts the first load at once; onResume also starts a ParseLogin, so both run when the
		// activity first appears.
		new LoadUserAccount().execute();
		
		// In Dismiss mode the gesture reports row taps to OnClickListView and finished swipes to
		// onDismiss on swipeListener.
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(mListviewAccounts, swipeListener, Promote.this);
		touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
		touchListener.HalfText = "Delete";
		mListviewAccounts.setOnTouchListener(touchListener);
		
		btnOpen.setOnClickListener(this);
		btnAddAccount.setOnClickListener(this);
		btnBuyCoins.setOnClickListener(this);
		btnBuyCoinsBottom.setOnClickListener(this);
		btnGetFollowers.setOnClickListener(this);
		
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int arg0) {}
			
			@Override
			public void onDrawerSlide(View arg0, float arg1) {}
			
			@Override
			public void onDrawerOpened(View arg0) {
				ActionBar.with(Promote.this)
					.setTitle("")
					.showCloseButton();
				textAvailableCoins.setVisibility(View.INVISIBLE);
				btnBuyCoins.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onDrawerClosed(View arg0) {
				ActionBar.with(Promote.this)
				.setTitle("Promote")
				.showOpenButton()
				.showAvailableCoins()
				.showBuyCoinsButton();
				btnClose.setVisibility(View.INVISIBLE);
				
			}
		});
		
		
		// Keeps the textSeekbarValue bubble positioned above the thumb whenever progress changes,
		// including changes made in code by updateUi.
		mSeekbarFollowers.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int leftmargin;
				
				
				// Fresh params on every call replace whatever the layout file gave the label, so
				// only the margins set below apply.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    // The offset depends on the mode. For example, with the thumb centre at x=200 and
			    // a 60-wide label, the active mode gives 200-30-10=160 and the editable mode gives
			    // 200-30+7=177.
			    if (!mIsFinished) {
					leftmargin = mSeekbarFollowers.getSeekBarThumb().getBounds().centerX() - (textSeekbarValue.getWidth()/2) - 10;
				} else {
					leftmargin = mSeekbarFollowers.getSeekBarThumb().getBounds().centerX() - (textSeekbarValue.getWidth()/2) + 7;
				}
			    // Clamped so the label never starts left of its parent, which happens when the
			    // thumb sits near the bar's left end.
			    if(leftmargin < 0) {
			    	leftmargin = 0;
			    }
			    p.leftMargin = leftmargin;
			    int topmargin = mSeekbarFollowers.getSeekBarThumb().getBounds().centerY();
			    // Only in active mode, a negative bottom margin equal to the thumb's centre y
			    // pulls the label down; a centre y of 24 gives -24.
			    if (!mIsFinished) {
			    	p.bottomMargin = -topmargin;
				}
			   
			    textSeekbarValue.setLayoutParams(p);

				// The plural resource gets progress both as the count that picks the form and as
				// the format argument.
				btnGetFollowers.setText(getResources().getQuantityString(R.plurals.numberOfFollowers, progress, progress));
				// The minimum applies only in editable mode. With a minimum of 10, dragging to 3
				// calls setProgress(10), which runs this listener again with 10 and passes the
				// check. Active mode skips setText, so updateUi's "used/requested" text stays.
				if (mIsFinished) {
					if (seekBar.getProgress() < mMinSeekBarValue) {
						seekBar.setProgress(mMinSeekBarValue);
					}
					textSeekbarValue.setText(String.valueOf(seekBar.getProgress()));
				}
			}
		});
	}
	
	/**
	 * Built as a field initializer, before onCreate; its callbacks only touch FFApp and the list
	 * when they fire, after onCreate has set them.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
		
		@Override
		public void OnClickListView(int position) {
			// Switches AccountManager to the tapped row's account id, then refreshes the row
			// highlight and reloads that account's data.
			FFApp.AccountManager.changeAccount(mFFAccounts.get(position).getId());
			mAccountListAdapter.setCurrentAccount(FFApp.AccountManager.getCurrentUserId());
			mAccountListAdapter.notifyDataSetChanged();
			new LoadUserAccount().execute();
		}

		@Override
		public void LoadDataForScroll(int count) {}

		@Override
		public void HalfSwipeListView(int position) {}

		@Override
		public void FullSwipeListView(int position) {}
		
		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
			// The positions come in descending order, so removing the highest index first keeps
			// the lower indices valid. Each removal also clears the installation link and starts
			// its own LoadUserAccount.
			for (int position : reverseSortedPositions) {
				FFApp.AccountManager.removeAccount( mFFAccounts.get(position).getId());
				FFApp.AccountManager.deleteFollowedUsers(mFFAccounts.get(position).getId());
				mFFAccounts.remove(position);
				mAccountListAdapter.notifyDataSetChanged();
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put("userId", "");
				// Saved asynchronously and only logged on success; a later LoadUserAccount sets
				// userId again if any account remains.
				installation.saveInBackground(new SaveCallback() {
					
					@Override
					public void done(ParseException e) {
						if (e == null) {
							LogUtils.Log("Removed parse installation");
						}
						
					}
				});
				mAccountListAdapter.setCurrentAccount(FFApp.AccountManager.getCurrentUserId());
				// Removes a debug file on external storage; the boolean result of delete is
				// ignored.
				File fastfollowdebug = new File(Environment.getExternalStorageDirectory()+"/FastFollowDebugs.txt");
				fastfollowdebug.delete();
				new LoadUserAccount().execute();
			}
		}
	};
	
	
	/**
	 * Starts a campaign for the current seek bar value. The boolean result is not checked;
	 * onPostExecute always reloads, so a failure shows up only as an unchanged campaign state.
	 */
	private class GetFollowers extends AsyncTask<String, Integer, Boolean> {
		
		private ProgressHUD mProgressHUD;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(Promote.this, "Loading...",true,false, null);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, Object> post = new HashMap<String, Object>();
			// The cloud function gets the per-follow cost, the count and both user ids;
			// ParseUser.getCurrentUser must already be set by an earlier LoadUserAccount login.
			post.put("coinsDeductOnFollow", FFApp.getAppTypeMaster().getCoinsDeductOnFollow());
			post.put("requestedPromotions", mSeekbarFollowers.getProgress());
			post.put("user_id", ParseUser.getCurrentUser().getObjectId());
			post.put("instagramUserId", ParseUser.getCurrentUser().getString("userId"));
			try {
				ParseCloud.callFunction("startNewCampaign", post);
				return true;
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean res) {
			mProgressHUD.dismiss();
			new LoadUserAccount().execute();
		}		
	}
	
	/**
	 * Loads the current account and decides which mode the screen shows. The counts it finds for a
	 * running campaign are kept in instance fields until onPostExecute passes them to updateUi.
	 */
	private class LoadUserAccount extends AsyncTask<String, Integer, Integer> {
		
		private int usedPromotions;
		private int requestedPromotions;
		private ProgressHUD mProgressHUD;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(Promote.this, "Loading...",true,false, null);
			
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			// With no stored accounts it skips all network work and returns
			// RESULT_ACCOUNT_NOT_FOUND, which sends the user to SplashScreen.
			if (FFApp.AccountManager.getCount() > 0) {


				int result;
				try {
					// Blocking login that uses the stored access token as the password and sets
					// the current ParseUser; any ParseException in this block gives RESULT_ERROR.
					ParseUser.logIn(FFApp.AccountManager.getCurrentUsername(), FFApp.AccountManager.getCurrentAccessToken());
					ParseInstallation installation = ParseInstallation.getCurrentInstallation();
					// Links this device's installation to the user object and saves it
					// synchronously before campaigns are queried.
					installation.put("userId", ParseUser.getCurrentUser());
					installation.save();
					ParseQuery<Campaigns> userQuery = ParseQuery.getQuery(Campaigns.class);
					userQuery.whereEqualTo("userId", ParseUser.getCurrentUser());
					List<Campaigns> campaignList = userQuery.find();

					Request request = new Request();
					// The profile request uses the userId and accessToken stored on the Parse
					// user. If the response cannot be parsed as JSON, the counts fall back to the
					// copies cached on the user.
					String instagramCall = request.Get("/users/" + ParseUser.getCurrentUser().getString("userId"), ParseUser.getCurrentUser().getString("accessToken"), null, FFApp.getClientId());
					try {
						JSONObject jsonResult = new JSONObject(instagramCall);
						mNumOfFollowers = jsonResult.getJSONObject("data").getJSONObject("counts").getString("followed_by");
						mNumOfFollowings = jsonResult.getJSONObject("data").getJSONObject("counts").getString("follows");
						mNumOfPosts = jsonResult.getJSONObject("data").getJSONObject("counts").getString("media");
					} catch (JSONException e) {
						mNumOfFollowers = ParseUser.getCurrentUser().getString("followers");
						mNumOfFollowings = ParseUser.getCurrentUser().getString("followings");
						mNumOfPosts = ParseUser.getCurrentUser().getString("posts");
					}
					// Zero campaigns means none has ever run and gives editable mode. A single
					// campaign decides the mode by its finished flag alone.
					switch (campaignList.size()) {
						case 0:
							mIsFinished = true;
							result = RESULT_NO_RESULT;
							break;
						case 1:
							mIsFinished = campaignList.get(0).getIsFinished();
							if(mIsFinished) {
								result = RESULT_INACTIVE;
							} else {
								usedPromotions = campaignList.get(0).getInt("UsedPromotions");
								requestedPromotions = campaignList.get(0).getInt("RequestedPromotions");
								result = RESULT_ACTIVE;
							}
							break;
						default:
							// Stop at the first campaign that is still running
							boolean searching = true;
							int i = 0;
							while (searching && i < campaignList.size()) {
								LogUtils.Log("i: " + i);
								mIsFinished = campaignList.get(i).getIsFinished();
								usedPromotions = campaignList.get(i).getInt("UsedPromotions");
								requestedPromotions = campaignList.get(i).getInt("RequestedPromotions");
								if(!mIsFinished) {
									// Here mIsFinished is false, so this ends the loop.
									searching = mIsFinished;
								}
								i++;
							}
							if(mIsFinished) {
								result = RESULT_INACTIVE;
							} else {
								result = RESULT_ACTIVE;
							}
							break;
						}


				} catch (ParseException e) {
					e.printStackTrace();
					result = RESULT_ERROR;
				}
				return result;
			} else {
				Startup.setRateLimitWarning(Promote.this, true);
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				// Unlike the swipe delete, the key is removed and the save is synchronous; a
				// failure is only printed.
				installation.remove("userId");
				try {
					installation.save();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return RESULT_ACCOUNT_NOT_FOUND;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Runs for every result code, including the error and not-found ones, and reads
			// ParseUser.getCurrentUser() for each.
			FFApp.AccountManager.updateCoins(FFApp.AccountManager.getCurrentUserId(), ParseUser.getCurrentUser().getInt("availableCoins"));
			textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
			textUsername.setText(ParseUser.getCurrentUser().getUsername());
			textFollowing.setText(mNumOfFollowings);
			textFollowers.setText(mNumOfFollowers);
			textPosts.setText(mNumOfPosts);
			
			// The avatar URL is read from the user's "avtarUrl" field, then cropped to 100x100 and
			// made circular.
			Picasso.with(Promote.this)
			    .load(ParseUser.getCurrentUser().getString("avtarUrl"))
			    .transform(new CircleTransform())
			    .resize(100, 100)
			    .centerCrop()
			    .into(imageProfile);
			
			// Inactive and no-campaign results share the editable mode, and its -1 arguments are
			// not used by that branch. RESULT_ERROR falls to default, so only the header fields
			// above change.
			switch (result) {
			case RESULT_ACTIVE:
				updateUi(usedPromotions,requestedPromotions,false);
				break;

			case RESULT_INACTIVE:
				updateUi(-1,-1,true);
				break;
				
			case RESULT_NO_RESULT:
				updateUi(-1,-1, true);
				break;
				
			case RESULT_ACCOUNT_NOT_FOUND:
				Intent i = new Intent(Promote.this, SplashScreen.class);
				startActivity(i);
				finish();
				break;
				
			default:
				break;
			}
			
			// Dismissed last, after the UI has been updated.
			mProgressHUD.dismiss();
		}	
	}
	
	/**
	 * Puts the seek bar either in read-only progress mode (isFinished false) or in editable
	 * purchase mode, where the maximum comes from the coins the user can spend.
	 */
	private void updateUi(int usedPromotions, int requestedPromotions, boolean isFinished) {
		int coinsDeductedOnFollow = FFApp.getAppTypeMaster().getCoinsDeductOnFollow();
		int minLimit = FFApp.getAppTypeMaster().getMinLimitForFollowCampaign();
		int availableCoins = ParseUser.getCurrentUser().getInt("availableCoins");

		if (!isFinished) {
			mSeekbarFollowers.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_small));

			mTextBubble = new BubbleDrawable(BubbleDrawable.POINTER_BOTTOM, "#32b24a");
			
			// The dimension in pixels is divided by density to pass dp to BubbleDrawable, and the
			// int cast truncates; 12dp at density 2 is 24px, which gives 12.
			int bubbleCornerRadius = (int) (getResources().getDimension(R.dimen.bubble_active_corner_radius) / getResources().getDisplayMetrics().density);
			int bubbleArrowSize= (int) (getResources().getDimension(R.dimen.bubble_arrow_size) / getResources().getDisplayMetrics().density);
			int bubbleTopBottomPadding = (int) (getResources().getDimension(R.dimen.bubble_padding) / getResources().getDisplayMetrics().density);
			int bubbleLeftRightPadding = (int) (getResources().getDimension(R.dimen.bubble_active_padding_left_right) / getResources().getDisplayMetrics().density);
			
			mTextBubble.setCornerRadius(bubbleCornerRadius);
			mTextBubble.setPadding(bubbleLeftRightPadding,bubbleTopBottomPadding,bubbleLeftRightPadding,bubbleTopBottomPadding);
			mTextBubble.setPointerHeight(bubbleArrowSize);
			mTextBubble.setPointerWidth(bubbleArrowSize);
			this.textSeekbarValue.setBackgroundDrawable(mTextBubble);
			this.textSeekbarValue.setText(usedPromotions + "/" + requestedPromotions);
			this.textSeekbarValue.setVisibility(View.VISIBLE);
			mSeekbarFollowers.setProgressDrawable(getResources().getDrawable(R.drawable.active_progress_seekbar));
			// Max set to requested and progress to used, so the bar shows the share already
			// delivered; setProgress fires the listener, which only repositions the label here.
			mSeekbarFollowers.setMax(requestedPromotions);
			mSeekbarFollowers.setProgress(usedPromotions);
			this.btnGetFollowers.setVisibility(View.INVISIBLE);
			this.textHowManyFollowers.setText("Your current campaign.");
			mSeekbarFollowers.setEnabled(false);
		} else {
			mSeekbarFollowers.setEnabled(true);
			mSeekbarFollowers.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
			// The prompt is formatted with the coin cost of one promotion.
			this.textHowManyFollowers.setText(String.format(getString(R.string.how_many), coinsDeductedOnFollow));
			mTextBubble = new BubbleDrawable(BubbleDrawable.POINTER_BOTTOM, "#ff8000");
			
			int bubbleCornerRadius = (int) (getResources().getDimension(R.dimen.bubble_inactive_corner_radius) / getResources().getDisplayMetrics().density);
			int bubbleArrowSize= (int) (getResources().getDimension(R.dimen.bubble_arrow_size) / getResources().getDisplayMetrics().density);
			int bubblePadding = (int) (getResources().getDimension(R.dimen.bubble_padding) / getResources().getDisplayMetrics().density);
	
			
			mTextBubble.setCornerRadius(bubbleCornerRadius);
			mTextBubble.setPointerHeight(bubbleArrowSize);
			mTextBubble.setPointerWidth(bubbleArrowSize);
			mTextBubble.setPadding(bubblePadding,bubblePadding,bubblePadding,bubblePadding);
			this.textSeekbarValue.setBackgroundDrawable(mTextBubble);
			this.textSeekbarValue.setVisibility(View.VISIBLE);
			this.btnGetFollowers.setVisibility(View.VISIBLE);
			this.textSeekbarValue.setText(String.valueOf(mSeekbarFollowers.getProgress()));
			mSeekbarFollowers.setProgressDrawable(getResources().getDrawable(R.drawable.inactive_progress_seekbar));
			// Affordable count is availableCoins/coinsDeductedOnFollow with integer division. For
			// example, 250 coins at 5 each gives 50; with minLimit 10 the max is 50, the minimum
			// 10 and the progress starts at 50. At 30 coins it gives 6, which is not above 10, so
			// the minimum is 1.
			if (availableCoins/coinsDeductedOnFollow > 1) {
				if (availableCoins/coinsDeductedOnFollow >= 100) {
					mSeekbarFollowers.setMax(100);
					mMinSeekBarValue = minLimit;
				} else {
					mSeekbarFollowers.setMax(availableCoins/coinsDeductedOnFollow);
					if(availableCoins/coinsDeductedOnFollow > minLimit) {
						mMinSeekBarValue = minLimit;
					} else {
						mMinSeekBarValue = 1;
					}
				}
				mSeekbarFollowers.setProgress(mSeekbarFollowers.getMax());
			} else {
				mSeekbarFollowers.setMax(availableCoins/coinsDeductedOnFollow);
				mSeekbarFollowers.setProgress(mSeekbarFollowers.getMax());
			}
		}
	}
	
	/**
	 * Codes that LoadUserAccount returns and its onPostExecute dispatches on.
	 */
	private static final int RESULT_ACTIVE = 0;
	private static final int RESULT_INACTIVE = 1;
	private static final int RESULT_NO_RESULT = 2;
	private static final int RESULT_ERROR = 4;
	private static final int RESULT_ACCOUNT_NOT_FOUND = 5;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) { 
        case 0: 
            switch (resultCode) { 
            case 100: 
                 
            	this.mFFAccounts = FFApp.AccountManager.getAllAccounts();
            	this.mAccountListAdapter = new AccountListAdapter(Promote.this, mFFAccounts, FFApp.AccountManager.getCurrentUserId());
            	this.mListviewAccounts.setAdapter(mAccountListAdapter);
            	new LoadUserAccount().execute();
                break;
            } 
            break;
        } 
        
    }
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including the return from BuyCoins, and reports back through
		// onParseLoginSuccess or onParseLoginFailure.
		new ParseLogin(FFApp.AccountManager, this).execute();
	}
	@Override
	public void onClick(View v) {
		// Built on every click, and used only by the two buy-coins buttons.
		Intent intentPurchase = new Intent(Promote.this, BuyCoins.class);
		switch (v.getId()) {
		
		case R.id.btnGetFollowers:
			
			CustomDialog dialog = new CustomDialog(Promote.this);
			dialog.setButtons(CustomDialog.Buttons.BUTTON_BOTH);
			dialog.setTitle(R.string.get_follow_title);
			// The message shows the count and its total cost; 20 promotions at 5 coins each shows
			// 100.
			dialog.setMessage(String.format(getResources().getString(R.string.get_follow_message), mSeekbarFollowers.getProgress(), mSeekbarFollowers.getProgress()*FFApp.getAppTypeMaster().getCoinsDeductOnFollow()));
			dialog.setActionButtonText("Yes");
			dialog.setCancelButtonText("No");
			dialog.setDialogCallback(new DialogCallback() {
				
				@Override
				public void onAction() {
					// The campaign starts only when the user confirms with Yes.
					new GetFollowers().execute();
				}
			});
			dialog.show();
			break;
		
		case R.id.btnBuyCoinsBottom:
			startActivityForResult(intentPurchase, 1);
			break;
			
		case R.id.btnAddAccount:
			Intent i = new Intent(this, Login.class);
			startActivityForResult(i, 0);
			break;

		case R.id.btnOpen:
			mDrawerLayout.openDrawer(mDrawerView);
			break;
			
		case R.id.btnBuyCoins:
			startActivityForResult(intentPurchase, 1);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onParseLoginSuccess() {
		this.textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
		if(ParseUser.getCurrentUser().getString("FeatureType").equalsIgnoreCase("Premium")) {
			this.imagePremium.setVisibility(View.VISIBLE);
		} else {
			this.imagePremium.setVisibility(View.INVISIBLE);
		}
		// For a blocked user, the dialog's action closes this activity.
		if(Startup.userIsBlocked()) {

			Startup.blockUser(this, new DialogCallback() {
				
				@Override
				public void onAction() {
					finish();
				}
			});
		}
	}

	@Override
	public void onParseLoginFailure() {}
	
}

/*
 * Store screen for buying coin packs and a premium upgrade through in-app billing via IabHelper.
 * onCreate starts billing setup with a build-specific public key; onResume runs a Parse login
 * whose success callback checks installed packages, loads products with CoinPacks and shows the
 * balance. A tap on a pack or on the upgrade button launches the purchase flow with the user's
 * object id as payload. The result returns through onActivityResult to mPurchaseFinishedListener,
 * which checks the token and consumes the purchase; PurchaseCoin then has the UpdateUserCoins
 * cloud function credit coins and refreshes the shown balance. mProductIdentifier carries the
 * chosen SKU from the tap to that server call.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.ixmerel.fastfollow.util.IabHelper;
import com.ixmerel.fastfollow.util.IabResult;
import com.ixmerel.fastfollow.util.Inventory;
import com.ixmerel.fastfollow.util.Purchase;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.ParseLogin;
import com.ixmerel.fastfollowandroid.Query;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.Startup;
import com.ixmerel.fastfollowandroid.StringUtils;
import com.ixmerel.fastfollowandroid.Utils;
import com.ixmerel.fastfollowandroid.adapter.ProductListAdapter;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.fastfollowandroid.model.Product;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.CustomDialog;
import com.ixmerel.ui.ProgressHUD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyCoins extends Activity implements View.OnClickListener, ParseLoginCallback {
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult hands every result to the helper,
	 * which claims the ones carrying this code.
	 */
	private static final int RC_REQUEST = 10001;

	private LinearLayout btnPremiumUser;

	/**
	 * Loaded per user from preferences in onCreate, updated by the inventory query, and set true
	 * once a premium purchase has been consumed.
	 */
	private boolean isPremium = false;

	private IabHelper mIAPHelper;

	/**
	 * SKU of the latest selection, read later by PurchaseCoin; a second selection made before that
	 * server call runs replaces it.
	 */
	private String mProductIdentifier;

	private Button btnCancel;
	private ListView mListviewCoinPacks;
	private TextView textAvailableCoins;
	private TextView textPrice;

	private FFApplication FFApp;
	private ProgressHUD mProgressHUD;
	private ProductListAdapter mProductListAdapter;

	/**
	 * Filled on a background thread by CoinPacks; list positions index into it, so it must match
	 * the adapter's contents, which is why the premium entry is removed before binding.
	 */
	private List<Product> mProducts;

	/**
	 * Records whether billing setup succeeded; onDestroy disposes the helper only when this is
	 * true.
	 */
	private boolean iap_successful = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_coins);
		btnPremiumUser = (LinearLayout) findViewById(R.id.layout_upgrade_packs);
		mListviewCoinPacks = (ListView) findViewById(R.id.listviewCoinPacks);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		textAvailableCoins = (TextView) findViewById(R.id.textAvailableCoins);
		textPrice = (TextView) findViewById(R.id.textPrice);
		FFApp = (FFApplication) this.getApplicationContext();

		ActionBar.with(this)
				.setTitle("Store")
				.showCancel()
				.showAvailableCoins()
				.showBuyCoinsButton();

		btnCancel.setOnClickListener(this);
		btnPremiumUser.setOnClickListener(this);

		SharedPreferences pref = getSharedPreferences("FastFollow",
				MODE_PRIVATE);
		// The key ends with the account manager's user id, so each account on the device keeps its
		// own cached premium flag.
		isPremium = pref.getBoolean("pref_is_premium" + FFApp.AccountManager.getCurrentUserId(), false);
		if (isPremium) {
			btnPremiumUser.setVisibility(View.INVISIBLE);
		}

		mListviewCoinPacks
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mProductIdentifier = mProducts.get(position)
								.getProductIdentifier();
						LogUtils.Log("item click: " + mProductIdentifier);
						final String productIdentifier =
								mProducts.get(position).getProductIdentifier();

						// The Parse object id becomes the developer payload, and the SKU is
						// lowercased before launch; the consume callback later compares SKUs
						// ignoring case.
						String uniq_id = ParseUser.getCurrentUser().getObjectId();

						mIAPHelper.launchPurchaseFlow(BuyCoins.this,
								productIdentifier.toLowerCase(), RC_REQUEST,
								mPurchaseFinishedListener, uniq_id);
					}
				});


		// Pro and standard builds have separate store listings, so each passes its own base64
		// licence public key, which the helper uses to verify purchase signatures.
		if (Startup.isProVersion(this)) {
			mIAPHelper = new IabHelper(this,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk+mfRCBxXsw/eJ4ouZdggNRpAyApsglTP69w4v1OUSy3fQASahoYrzhKPbOUjmU3D9uv3qec1j96/rFleH2PHmk+KIdNihcfR12+DHe+6KxCRTPKNDG+MATdifnobu8qz2kMJaACc43qk/WUV/I5KJo6dZ/K9s0+vxLfK2WQU5byCOGIi1GWj+l7szrkwlG7Dj3mBla44esl5Qo6lQCojl51fftQcXbsXd8ZdxFaOL3LBURxBq3sQnz5GgjFTG7cnCdCh3pCl7/eqkwZgt9sMzL7HVXDVeTOdlpqH5tv9pjtDctqfEIVkA8wBg7crPlL7yQG1LNPZid3qzKefNUOEwIDAQAB");
		} else {
			mIAPHelper = new IabHelper(this,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqbqS9fw7azeJaVeVcZii97T8xmwZq6OAgaz4cIMFJiaSmSGiv3AatTIAGnqGIpyQOAltAUfA6QFolC6DJbjXjV8LdZ5zj3AyhGv5T7Qlgpf5hxL3OUu/yUT0bahDrc/pwZi9UIVdWXQWnPTAjkTjCB0NozEiPDLbB/p9ZwzH72MXITN+6MTi13jOc0nd+wUA1XGULyI9SBBWvStN65CxamZpVsWsciQkrWOHGNwVhAHn+PxfXS5DaaPQWeog94IarFyYbzesJbAFLYUtRI3XHGqV5kdkYIILc7xvZr3Ok4ALdN5fsb1dgVAjnytzyTBoNmrTh8rGSg5nIQTWx91mSQIDAQAB");
		}
		mIAPHelper.enableDebugLogging(false);

		// Setup is asynchronous; only when it succeeds is the inventory queried, and the flag set
		// here decides disposal in onDestroy.
		mIAPHelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							LogUtils.appendLog("Problem setting up in-app billing.");
							iap_successful = false;
							return;
						}
						else
							iap_successful = true;
						mIAPHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
	}


	/**
	 * Runs when the purchase UI returns. A failure is only logged; on success the token check
	 * runs, and only a purchase that passes is consumed, which in turn leads to crediting coins.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				LogUtils.appendLog("Error purchasing: " + result);
			} else {

				if (!checkPayload(purchase)) {
					LogUtils.appendLog("Error purchasing. Authenticity verification failed.");
					LogUtils.appendLog("Possible hack attemp.");
				} else {
					LogUtils.appendLog("Purchase successful: " + mProductIdentifier);

					// Consuming lets the same consumable SKU be bought again; coins are credited
					// only from the consume callback.
					mIAPHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mIAPHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



	/**
	 * Runs after setup; on a successful query isPremium becomes true when the lowercased premium
	 * SKU appears among owned purchases.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (!result.isFailure()) {
				isPremium = inventory.hasPurchase(new String("com.ixmerel.FastFollowAndroid.PremiumUsers").toLowerCase());
				LogUtils.appendLog("premium pack not purchased");
			}
		}
	};




	/**
	 * On success, a premium SKU (matched ignoring case) marks the user premium, stores that under
	 * the per-user key and hides the upgrade button; after that, every successful consume, premium
	 * or not, starts PurchaseCoin. On failure, result code -100 is set, the activity finishes and
	 * an error dialog is shown whose Ok button also calls finish.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				//distributing coins on the server
				if (purchase.getSku().equalsIgnoreCase("com.ixmerel.FastFollowAndroid.PremiumUsers")) {
					LogUtils.appendLog("Premium User purchased");
					isPremium = true;

					SharedPreferences pref = getSharedPreferences(
							"FastFollow", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(
							"pref_is_premium"
									+ FFApp.AccountManager
									.getCurrentUserId(), isPremium);
					// commit writes synchronously, so the flag is stored before PurchaseCoin
					// starts.
					editor.commit();

					btnPremiumUser.setVisibility(View.INVISIBLE);
				}
				new PurchaseCoin().execute();
			} else {
				LogUtils.appendLog("Error while consuming: " + result);
				setResult(-100);
				finish();

				CustomDialog dialog = new CustomDialog(BuyCoins.this);
				dialog.setButtons(CustomDialog.Buttons.BUTTON_ACTION);
				dialog.setTitle("Info");
				dialog.setMessage("There was an error purchasing coins. Please contact us at help@mail.example");
				dialog.setActionButtonText("Ok");

				dialog.setDialogCallback(new DialogCallback() {

					@Override
					public void onAction() {
						finish();
					}
				});

				dialog.show();
			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is disposed and cleared only after a successful setup; otherwise the field is
		// left as it is.
		if (iap_successful) {
			if (mIAPHelper != null) mIAPHelper.dispose();
			mIAPHelper = null;
		}
	}


	boolean checkPayloadFromServer(String payload) {
		return payload.equalsIgnoreCase(
				ParseUser.getCurrentUser().getObjectId().concat(mProductIdentifier));
	}

	// A purely numeric purchase token is treated as forged
	boolean checkPayload(Purchase purchase) {
		return !StringUtils.isNumeric(purchase.getToken());
	}


	/**
	 * Walks the configured package list and returns true at the first package installed on the
	 * device, after starting the CheckUser cloud function in the background with the user's object
	 * id; its callback only logs, whether or not an error came back. A null or empty list gives
	 * false.
	 */
	private boolean isBlacklisted() {
		List<String> packages = FFApplication.getConfigHelper().getPackageList();

		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				if (Utils.packageExists(this, packages.get(i))) {
					LogUtils.appendLog("Blacklisted app installed: " + packages.get(i));
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("id", ParseUser.getCurrentUser().getObjectId());
						ParseCloud.callFunctionInBackground("CheckUser", params,
								new FunctionCallback<Object>() {
									@Override
									public void done(Object object, ParseException e) {
										LogUtils.appendLog("Added "
												+ ParseUser.getCurrentUser().getUsername()
												+ " to blacklist");
									}
								});

					return true;
				}
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_upgrade_packs:
			if (Startup.isProVersion(this)) {
				mProductIdentifier = "com.ixmerel.FastFollowAndroidPro.PremiumUsers";
			} else {
				mProductIdentifier = "com.ixmerel.FastFollowAndroid.PremiumUsers";
			}
			final String productIdentifier =
					mProductIdentifier;


			String userId = ParseUser.getCurrentUser().getObjectId();

			mIAPHelper.launchPurchaseFlow(this,
					productIdentifier.toLowerCase(), RC_REQUEST,
					mPurchaseFinishedListener, userId);

			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume re-runs the Parse login, so the balance, product list and button state
		// refresh each time the screen comes back.
		new ParseLogin(FFApp.AccountManager, this).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onParseLoginSuccess() {
		if (!isBlacklisted()) {
			new CoinPacks().execute();
			btnPremiumUser.setVisibility(View.VISIBLE);
		} else {
			btnPremiumUser.setVisibility(View.INVISIBLE);
		}

		// A FeatureType of "Premium", in any case, hides the upgrade button; any other value shows
		// it.
		if (ParseUser.getCurrentUser().getString("FeatureType").equalsIgnoreCase("Premium"))
			btnPremiumUser.setVisibility(View.INVISIBLE);
		else
			btnPremiumUser.setVisibility(View.VISIBLE);

		textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser()
				.getInt("availableCoins")));


		// A blocked user gets the block dialog, and its action closes the store.
		if (Startup.userIsBlocked()) {
			Startup.blockUser(BuyCoins.this, new DialogCallback() {

				@Override
				public void onAction() {
					finish();
				}
			});
		}
	}

	@Override
	public void onParseLoginFailure() {
		
	}

	/**
	 * Fetches products off the main thread behind a cancelable progress HUD, then binds them to
	 * the list.
	 */
	private class CoinPacks extends AsyncTask<String, Integer, List<Product>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(BuyCoins.this, "Loading...", true,
					true, null);
		}

		@Override
		protected List<Product> doInBackground(String... params) {
			mProducts = Query.getProducts();
			return mProducts;
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			// Scans every product; the last one titled "Premium User" (any case) sets the price
			// label, and its index is removed so the list shows only coin packs. Example: titles
			// [100 coins, Premium User, 500 coins] give index 1 and a two-item list.
			if (result.size() > 0){

				int index = 0;
				for (int i = 0; i < mProducts.size(); i++) {

					if (mProducts.get(i).getTitle()
							.equalsIgnoreCase("Premium User")) {
						textPrice.setText("$" + mProducts.get(i).getPrice());
						index = i;
					}
				}
				mProducts.remove(index);
				mProductListAdapter = new ProductListAdapter(BuyCoins.this, mProducts);
				mListviewCoinPacks.setAdapter(mProductListAdapter);

			}

			// The HUD is dismissed whether or not any products came back.
			mProgressHUD.dismiss();
		}
	}

	/**
	 * Credits coins on the server once a purchase has been consumed, behind a HUD that cannot be
	 * cancelled.
	 */
	private class PurchaseCoin extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(BuyCoins.this, "Loading...", true,
					false, null);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, Object> post = new HashMap<String, Object>();
			post.put("user_id", ParseUser.getCurrentUser().getObjectId());
			post.put("type", "purchse");
			post.put("productidentifier", mProductIdentifier);

			try {
				// Synchronous cloud call with the user id, type and SKU. Result code 100 and the
				// user refresh follow only if it returns without error, so the local user then
				// holds the server's updated balance.
				ParseCloud.callFunction("UpdateUserCoins", post);
				LogUtils.appendLog("Purchase successful. Adding coins.");

				setResult(100);
				ParseUser.getCurrentUser().refresh();
			} catch (ParseException e) {
				e.printStackTrace();
				// A ParseException from either the call or the refresh returns false, and the
				// shown balance stays as it was.
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success the refreshed availableCoins value is shown and cached in the account
			// manager for the current user; the HUD is dismissed in both cases.
			if (success) {
				int coins = ParseUser.getCurrentUser().getInt("availableCoins");
				textAvailableCoins.setText(String.valueOf(coins));
				FFApp.AccountManager.updateCoins(FFApp.AccountManager.getCurrentUserId(), coins);
			}
			mProgressHUD.dismiss();
		}
	}
}

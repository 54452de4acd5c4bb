/*
 * Runs once per process before any screen opens. It creates the account store, registers the Parse
 * model subclasses, reads the manifest's meta-data bundle, and initializes Parse with the id, key
 * and server found there. It then copies the Instagram API root and the files host into statics
 * that Request and other code read. The AppTypeMaster row is not loaded here: SplashScreen fetches
 * it and stores it through setAppTypeMaster, so getAppTypeMaster returns null until then.
 */
package com.ixmerel.fastfollowandroid;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.parse.Parse;
import com.parse.ParseObject;
import com.ixmerel.fastfollowandroid.controller.AccountManager;
import com.ixmerel.fastfollowandroid.model.AppTypeMaster;
import com.ixmerel.fastfollowandroid.model.Campaigns;
import com.ixmerel.fastfollowandroid.model.Product;
import com.ixmerel.fastfollowandroid.model.ReturnCoinsTrack;
import com.ixmerel.fastfollowandroid.model.SharePhotoEarnCoins;

/**
 * Starts Parse against the backend named in the manifest's settings, and holds the accounts and
 * the AppTypeMaster row that every screen reads.
 */
public class FFApplication extends Application {

	public AccountManager AccountManager;

	/** The host of the app's files (the share photo), set from the manifest's settings. */
	public static String filesHost;

	private static ConfigHelper sConfigHelper;

	private AppTypeMaster mAppTypeMaster;

	@Override
	public void onCreate() {
		super.onCreate();
		AccountManager = new AccountManager(this);

		// Subclasses are registered before Parse.initialize so that queries return the typed model
		// classes.
		ParseObject.registerSubclass(AppTypeMaster.class);
		ParseObject.registerSubclass(Campaigns.class);
		ParseObject.registerSubclass(Product.class);
		ParseObject.registerSubclass(ReturnCoinsTrack.class);
		ParseObject.registerSubclass(SharePhotoEarnCoins.class);

		Bundle settings;
		try {
			settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is looked up, so this should not happen; stopping here keeps
			// the app from running without its backend settings.
			throw new IllegalStateException(e);
		}
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(settings.getString("com.parse.APPLICATION_ID"))
				.clientKey(settings.getString("com.parse.CLIENT_KEY"))
				.server(settings.getString("com.parse.SERVER_URL"))
				.build());
		Request.apiRoot = settings.getString("com.ixmerel.fastfollowandroid.INSTAGRAM_API");
		filesHost = settings.getString("com.ixmerel.fastfollowandroid.FILES_HOST");
		sConfigHelper = new ConfigHelper();
	}

	public String getClientId() {
		// This is null until something stores the Instagram client id under this key in the
		// private "FastFollow" preferences.
		return getSharedPreferences("FastFollow", MODE_PRIVATE).getString("pref_instagram_client_id", null);
	}

	public AppTypeMaster getAppTypeMaster() {
		return mAppTypeMaster;
	}

	public void setAppTypeMaster(AppTypeMaster appTypeMaster) {
		mAppTypeMaster = appTypeMaster;
	}

	public static ConfigHelper getConfigHelper() {
		return sConfigHelper;
	}
}

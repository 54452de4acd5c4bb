/*
 * Loads the AppTypeMaster row in the background and stores it on the application, then routes the
 * user. With no stored accounts it starts Login for a result and goes on to the tabs only when
 * Login returns result code 100. Otherwise it opens the tabs directly. Either way this activity
 * finishes itself.
 */
package com.ixmerel.fastfollowandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixmerel.fastfollowandroid.model.AppTypeMaster;
import com.ixmerel.fastfollowandroid.view.Login;

/**
 * The launcher: loads the AppTypeMaster row, then opens Login when no account is stored, else
 * the main tabs.
 */
public class SplashScreen extends Activity {

	private static final int REQUEST_LOGIN = 0;

	private FFApplication FFApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		FFApp = (FFApplication) getApplicationContext();
		new LoadAppTypeMaster().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, including backing out of Login, finishes the splash, so the user
		// leaves the app.
		if (requestCode == REQUEST_LOGIN && resultCode == 100) {
			openTabs();
		} else {
			finish();
		}
	}

	private void openTabs() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes the splash off the back stack, so Back from the tabs does not return
		// here.
		finish();
	}

	private class LoadAppTypeMaster extends AsyncTask<Void, Void, AppTypeMaster> {

		@Override
		protected AppTypeMaster doInBackground(Void... params) {
			return Query.getAppTypeMaster();
		}

		@Override
		protected void onPostExecute(AppTypeMaster appTypeMaster) {
			FFApp.setAppTypeMaster(appTypeMaster);
			if (FFApp.AccountManager.getCount() == 0) {
				startActivityForResult(new Intent(SplashScreen.this, Login.class), REQUEST_LOGIN);
			} else {
				openTabs();
			}
		}
	}
}

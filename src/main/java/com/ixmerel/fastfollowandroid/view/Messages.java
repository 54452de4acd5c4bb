package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.ParseLogin;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.adapter.MessageListAdapter;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.fastfollowandroid.model.ReturnCoinsTrack;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.ProgressHUD;

import java.util.List;

public class Messages extends Activity implements View.OnClickListener, ParseLoginCallback {
	
	private FFApplication FFApp;

	private TextView textAvailableCoins;
	private ListView mListMessage;
	
	private MessageListAdapter mMessageListAdapter;

	private ProgressHUD mProgressHUD;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);

		FFApp = (FFApplication) getApplicationContext();

		textAvailableCoins = (TextView) findViewById(R.id.textAvailableCoins);
		mListMessage = (ListView) findViewById(R.id.listMessages);

		ActionBar.with(this).setTitle("Messages");

		// The coin label is only filled once this login calls onParseLoginSuccess; until then it
		// keeps its layout text.
		new ParseLogin(FFApp.AccountManager, this).execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Running the query in onResume reloads the messages every time the screen comes back to
		// the front, such as after returning from BuyCoins.
		new LoadMessages().execute();
	}

	public void onParseLoginSuccess() {
		textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser()
				.getInt("availableCoins")));
	}

	/**
	 * A failed login leaves the coin label untouched and shows no error.
	 */
	public void onParseLoginFailure() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBuyCoins:
			Intent intentPurchase = new Intent(this, BuyCoins.class);
			startActivity(intentPurchase);
			break;
		}
	}

	private class LoadMessages extends AsyncTask<String, Integer, List<ReturnCoinsTrack>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(Messages.this, "Loading...", true, false, null);
		}
		
		@Override
		protected List<ReturnCoinsTrack> doInBackground(String... arg0) {
			List<ReturnCoinsTrack> returnCoinsTracks = null;
			try {
				ParseQuery<ReturnCoinsTrack> parseQuery = ParseQuery.getQuery(ReturnCoinsTrack.class);
				// Only records whose username matches the account AccountManager reports as
				// current are loaded.
				parseQuery.whereEqualTo("username", FFApp.AccountManager.getCurrentUsername());
				returnCoinsTracks = parseQuery.find();
				
				// An empty result becomes null, so onPostExecute keeps whatever adapter the list
				// already had instead of showing an empty one.
				if (returnCoinsTracks.size() <= 0) {
					returnCoinsTracks = null;
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
				// On a query error the list is null and the list is left unchanged.
				mProgressHUD.dismiss();
			}
			
			return returnCoinsTracks;
		}
		
		@Override
		protected void onPostExecute(final List<ReturnCoinsTrack> listData) {
			if (listData != null) {
				mMessageListAdapter = new MessageListAdapter(Messages.this, listData);
				mListMessage.setAdapter(mMessageListAdapter);
			}
			mProgressHUD.dismiss();
		}
	}
}

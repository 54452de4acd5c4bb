/*
 * Offers free coins for sharing a promotional photo to Instagram. onCreate writes the coin reward
 * into the header and loads the photo from the files host twice with Picasso. The first load goes
 * into the ImageView, and its success enables the share button; the second goes into target, which
 * saves the bitmap as a JPEG on external storage. After the user confirms the dialog,
 * ShareOnInstagram records the share through a Parse cloud function off the main thread, then
 * sends the saved JPEG to the Instagram app and closes the screen. The share therefore reads
 * whatever file target has already written.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.ParseLogin;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.ui.ActionBar;
import com.ixmerel.ui.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareInstagram extends Activity implements View.OnClickListener, ParseLoginCallback {
	

	/**
	 * Supplies the reward amount through getAppTypeMaster() and the Instagram account through
	 * AccountManager.
	 */
	private FFApplication FFApp;
	
	private TextView textAvailableCoins, textShareHeader;
	private ImageView imageSharePhoto;
	private Button btnShare, btnCancel;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_instagram);
		
		FFApp = (FFApplication) getApplicationContext();
		
		textAvailableCoins = (TextView) findViewById(R.id.textAvailableCoins);
		imageSharePhoto = (ImageView) findViewById(R.id.imageSharePhoto);
		textShareHeader = (TextView) findViewById(R.id.textShareHeader);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		new ParseLogin(FFApp.AccountManager, ShareInstagram.this).execute();
		ActionBar.with(this)
			.setTitle("Free Coins")
			.showCancel()
			.showAvailableCoins()
			.showBuyCoinsButton();
		
		textShareHeader.setText(
				getResources().getString(R.string.share_photo_on_instagram, FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoInstagram()));

		// Formats the header with the reward amount, then colours characters 39 to 45 blue;
		// setSpan throws if the formatted text is shorter than 46 characters.
		Spannable spanText = new SpannableString(
				String.format(getResources().getString(R.string.share_photo_on_instagram), 
				FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoInstagram()));
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#4385f5")), 39, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textShareHeader.setText(spanText);
		
		// A failed load disables btnShare, so the user cannot share without the photo on screen.
		Picasso.with(ShareInstagram.this)
			.load(FFApplication.filesHost + "/FastFollowInsta/Photo.png")
			.into(imageSharePhoto, new Callback.EmptyCallback(){
				@Override public void onSuccess() {
					btnShare.setEnabled(true);
				}
				@Override public void onError() {
					btnShare.setEnabled(false);
				}
			});
		
		// Second request for the same image, this time delivered as a Bitmap to target for saving
		// to disk.
		Picasso.with(this)
			.load(FFApplication.filesHost + "/FastFollowInsta/Photo.png")
			.into(target);
		
		btnShare.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		new ParseLogin(FFApp.AccountManager, ShareInstagram.this).execute();
	}


	@Override
	public void onParseLoginSuccess() {
		// The shown balance is read from the Parse user's availableCoins field, so it refreshes
		// after every login, including the one started in onResume.
		textAvailableCoins.setText(String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
	}


	@Override
	public void onParseLoginFailure() {
		LogUtils.Log("failed to load Parse user");
	}


	@Override
	public void onClick(View v) {
		CustomDialog dialog;
		
		switch (v.getId()){
			case R.id.btnShare:
				dialog = new CustomDialog(this);
				dialog.setButtons(CustomDialog.Buttons.BUTTON_BOTH);
				dialog.setTitle(R.string.app_name);
				dialog.setMessage(getResources().getString(R.string.share_photo_instagram_warning, FFApp.AccountManager.getCurrentUsername()));
				dialog.setCancelButtonText("Cancel");
				dialog.setActionButtonText("Ok");
				dialog.setDialogCallback(new DialogCallback(){
					@Override
					public void onAction(){
						new ShareOnInstagram().execute();
					}
				});
				dialog.show();
				break;
				
			case R.id.btnCancel:
				finish();
				break;
		}
	}
	
	
	/**
	 * Kept in a field so the Target stays strongly referenced; Picasso holds targets weakly, and a
	 * collected target would never receive the bitmap.
	 */
	private Target target = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
			// Picasso calls back on the main thread, so compression and the file write move to a
			// plain thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
				    // This path must match the one read in ShareOnInstagram.onPostExecute.
				    // FileOutputStream truncates any earlier file, and quality 100 is the highest
				    // JPEG setting.
				    File file = new File(Environment.getExternalStorageDirectory().getPath()+"/instagram_share_photo.jpg");
				    try {
				    	file.createNewFile();
				    	FileOutputStream ostream = new FileOutputStream(file);
				    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
				    	ostream.close();
				    } 
				    catch (Exception e) { 
				    	e.printStackTrace();
				    }
				}
			}).start();
		}

		// On failure no file is written, so the share uses whatever file, if any, an earlier run
		// left at that path.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}
	};
	 
	 
	/**
	 * The cloud call runs in doInBackground; the share hand-off runs on the main thread in
	 * onPostExecute.
	 */
	private class ShareOnInstagram extends AsyncTask<Void, Integer, Boolean>{
		
		@Override 
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success = false;
			
			//Upload Share Instagram details..
			Map<String, Object> postData = new HashMap<String, Object>();
			// compareCaption carries the same text that onPostExecute puts in EXTRA_TEXT; isEarned
			// starts as false alongside the reward amount.
			postData.put("userId", ParseUser.getCurrentUser().getObjectId());
			postData.put("IGUserId", FFApp.AccountManager.getCurrentUserId());
			postData.put("isEarned", false);
			postData.put("coinsEarned", FFApp.getAppTypeMaster().getCoinsEarnOnSharePhotoInstagram());
			postData.put("shareType", "Instagram");
			postData.put("compareCaption", "Get 1000+ REAL followers FAST on Instagram with #FastFollow app! Download at @ffappmaker");
			try {
				// A blocking call is fine here because doInBackground runs off the main thread;
				// success becomes true only when no ParseException is thrown.
				ParseObject result = ParseCloud.callFunction("saveSharePhotoDetails", postData);
				LogUtils.Log("test: "+result.getString("Result"));
				success = true;
			} 
			catch (ParseException e) {
				e.printStackTrace();
			}

			return success;
		}
		
		@Override 
		protected void onPostExecute(Boolean success){
			// Runs whatever success holds, so the share opens even when the cloud call failed;
			// setPackage sends the Intent straight to the Instagram app instead of a chooser.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+"/instagram_share_photo.jpg")));
			share.putExtra(Intent.EXTRA_TEXT, "Get 1000+ REAL followers FAST on Instagram with #FastFollow app! Download at @ffappmaker");
			share.setPackage("com.instagram.android");
			startActivity(share);
			
			// Closes the screen once the share has been handed off.
			finish();
		}
		
	}
	
	
}

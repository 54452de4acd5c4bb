/*
 * Shows the settings screen, a set of tappable rows that each hand off to another app or screen
 * through an Intent, plus a label with the app name and version. onCreate binds the views and
 * sends every click to onClick. It also starts a ParseLogin with this activity as its callback,
 * and onResume starts another, so the login runs again each time the screen comes back to the
 * front. Both login callbacks are empty, so nothing on this screen waits for or changes with the
 * login result. onClick chooses the Intent by the id of the tapped view.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.FFApplication;
import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.ParseLogin;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.Startup;
import com.ixmerel.fastfollowandroid.callbacks.ParseLoginCallback;
import com.ixmerel.ui.ActionBar;

import java.io.File;

public class Settings extends Activity implements View.OnClickListener, ParseLoginCallback {


	/**
	 * Application object cast from getApplicationContext(); only its AccountManager is used here,
	 * handed to each ParseLogin.
	 */
	private FFApplication FFApp;

	private RelativeLayout btnApp1, btnApp2, btnRate, btnContact, btnGift, btnShare;
	private Button btnHelp;
	private TextView textVersion;

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		FFApp = (FFApplication) getApplicationContext();

		btnApp1 = (RelativeLayout) findViewById(R.id.btnApp1);
		btnApp2 = (RelativeLayout) findViewById(R.id.btnApp2);
		btnRate = (RelativeLayout) findViewById(R.id.btnRate);
		btnContact = (RelativeLayout) findViewById(R.id.btnContact);
		btnGift = (RelativeLayout) findViewById(R.id.btnGift);
		btnShare = (RelativeLayout) findViewById(R.id.btnShare);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		textVersion = (TextView) findViewById(R.id.textVersion);
			
		ActionBar.with(this)
			.setTitle("Settings")
			.showHelp();
		// onResume always follows onCreate, so on first launch the login runs twice: once here and
		// once in onResume.
		new ParseLogin(FFApp.AccountManager, Settings.this).execute();
		
		btnApp1.setOnClickListener(this);
		btnApp2.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		btnContact.setOnClickListener(this);
		btnGift.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		
		String versionName;
		// The label joins the pro or regular app name, " V" and the version from Startup; for a
		// version of 1.2 it reads "<name> V1.2".
		if(Startup.isProVersion(Settings.this)){
			versionName = getResources().getString(R.string.app_name_pro);
		}else{
			versionName = getResources().getString(R.string.app_name);
		}
		String ver = Startup.getVersion(Settings.this);
		textVersion.setText(versionName+" V"+ver);
	}


	@Override
	public void onResume(){
		super.onResume();
		new ParseLogin(FFApp.AccountManager, Settings.this).execute();
	}


	@Override
	public void onParseLoginSuccess() {
	}


	@Override
	public void onParseLoginFailure() {
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch (v.getId()){
			case R.id.btnApp1:
				intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.iloader"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			case R.id.btnApp2:
				intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.punchbuddy"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			case R.id.btnRate:
				// Uses this app's own package name, so the link points at whichever build, pro or
				// regular, is installed.
				intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			case R.id.btnContact:
				// The message/rfc822 type limits the chooser to email apps. The body starts with
				// four blank lines so the user types above the system info.
				// ParseUser.getCurrentUser() must be non-null here or getUsername() throws.
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" Android");
				intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n"+LogUtils.getSystemInfo(Settings.this, ParseUser.getCurrentUser().getUsername()));
				// Attaches the debug file at the root of external storage by path; the Uri is
				// built whether or not that file exists.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/FastFollowDebugs.txt")));
				startActivity(Intent.createChooser(intent, "Select email application."));
				break;
			case R.id.btnGift:
				// Opens the same store page as the rate row.
				intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			case R.id.btnShare:
				// Plain-text share through a chooser, with no target app fixed.
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "FastFollow");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "Try FastFollow for Instagram! Get more followers on Instagram! Google Play link: http://link.example/share");
				startActivity(Intent.createChooser(intent, "Share this App"));
				break;
				
			case R.id.btnHelp:
				// The help page address travels to Help under the "url" extra key.
				Bundle b = new Bundle();
				b.putString("url", "https://files.example/FastFollowInsta/Help.html");
				intent = new Intent(this, Help.class);
				intent.putExtras(b);
				startActivity(intent);
				break;
		}
	}
}

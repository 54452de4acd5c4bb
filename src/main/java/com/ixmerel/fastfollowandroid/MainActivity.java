/*
 * Builds the five main tabs in a fixed order. Each tab gets a custom indicator view holding its
 * title and icon, and starts its screen activity as the tab content.
 */
package com.ixmerel.fastfollowandroid;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.view.EarnCoins;
import com.ixmerel.fastfollowandroid.view.FreeCoins;
import com.ixmerel.fastfollowandroid.view.Messages;
import com.ixmerel.fastfollowandroid.view.Promote;
import com.ixmerel.fastfollowandroid.view.Settings;

/**
 * The main tabs, each hosting its screen.
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		addTab("Promote", R.drawable.tab_promote, Promote.class);
		addTab("Earn Coins", R.drawable.tab_earn_coins, EarnCoins.class);
		addTab("Free Coins", R.drawable.tab_free_gifts, FreeCoins.class);
		addTab("Messages", R.drawable.tab_messages, Messages.class);
		addTab("Settings", R.drawable.tab_settings, Settings.class);
	}

	private void addTab(String title, int icon, Class<?> screen) {
		TabHost tabHost = getTabHost();
		// Inflating against the tab widget with attachToRoot false takes the layout params from
		// the widget but leaves the attaching to addTab.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.title)).setText(title);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		// The title doubles as the tab tag, so two tabs with the same title would share a tag.
		tabHost.addTab(tabHost.newTabSpec(title).setIndicator(indicator).setContent(new Intent(this, screen)));
	}
}

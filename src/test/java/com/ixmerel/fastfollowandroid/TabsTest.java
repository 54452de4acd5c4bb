/*
 * Logs one account in, builds the tab host and checks that each tab's indicator title and launch
 * intent match the expected screen. It then opens the current tab's Promote screen by hand and
 * checks that the stored account's name and coins reach the view.
 */
package com.ixmerel.fastfollowandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.view.EarnCoins;
import com.ixmerel.fastfollowandroid.view.FreeCoins;
import com.ixmerel.fastfollowandroid.view.Messages;
import com.ixmerel.fastfollowandroid.view.Promote;
import com.ixmerel.fastfollowandroid.view.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric stands in for TabHost and runs no tab's activity, so the test opens the selected
 * tab's intent itself.
 */
public class TabsTest extends AppTest {

	@Test
	public void tabsOpenTheScreensAndPromoteShowsTheAccount() throws Exception {
		// A stored account must exist first; otherwise the tabs have no user to show.
		logIn("alice_ff");
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowTabHost host = shadowOf(tabs.getTabHost());

		// The two arrays are parallel: index i pairs a tab's title with the screen class its
		// intent must name.
		String[] titles = {"Promote", "Earn Coins", "Free Coins", "Messages", "Settings"};
		Class<?>[] screens = {Promote.class, EarnCoins.class, FreeCoins.class, Messages.class, Settings.class};
		for (int i = 0; i < titles.length; i++) {
			// Tabs are looked up by tag, and each tag is its visible title.
			ShadowTabHost.ShadowTabSpec tab = Shadow.extract(host.getSpecByTag(titles[i]));
			assertEquals(titles[i], ((TextView) tab.getIndicatorAsView().findViewById(R.id.title)).getText().toString());
			// Only the intent's target is checked, because the shadow host never starts it.
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}

		TabHost.TabSpec current = host.getCurrentTabSpec();
		Intent promoteIntent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(current)).getContentAsIntent();
		final Promote promote = Robolectric.buildActivity(Promote.class, promoteIntent).setup().get();
		final TextView username = (TextView) promote.findViewById(R.id.textUsername);
		// Promote loads the account in the background, so the test waits for the name before
		// reading the coins.
		waitFor(() -> "alice_ff".contentEquals(username.getText()));
		TextView coins = (TextView) promote.findViewById(R.id.textAvailableCoins);
		// Account 1001 is the one logIn stored here, and the coins text must equal its stored
		// count exactly.
		assertEquals(String.valueOf(app.AccountManager.getAccount("1001").getCoins()), coins.getText().toString());
	}
}

/*
 * Launches the app from its splash screen and prints which screen it reaches, optionally after
 * storing an account through the Login screen. If the splash leads into the tabs, it also builds
 * the current tab's screen and prints what that screen shows. It asserts nothing: its output is
 * the printed lines, and the wait helpers from AppTest keep it from reading the screen before the
 * asynchronous loads finish.
 */
package com.ixmerel.fastfollowandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.view.Login;
import com.ixmerel.fastfollowandroid.view.Promote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app from its launcher under Robolectric and prints the screen it reaches (see the
 * README). With -Dlogin=USERNAME it first logs that Instagram user in on the Login screen, so
 * the app starts with a stored account.
 */
public class RunApp extends AppTest {

	@Test
	public void run() throws Exception {
		// The property is absent unless given on the command line, so the default skips the login
		// step entirely.
		String username = System.getProperty("login", "");
		if (!username.isEmpty()) {
			logIn(username);
			shadowOf(app).clearNextStartedActivities();
		}
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash picks its next screen asynchronously, so the test polls until an intent has
		// been started.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("FastFollow reached: " + next.getComponent().getShortClassName());
		// Login means no stored account was found, and there is nothing further to show.
		if (next.getComponent().getClassName().equals(Login.class.getName())) {
			return;
		}
		// The splash's intent is passed on so the tabs receive the same extras as in a real
		// launch.
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The tab spec's shadow only holds the intent the tab would launch; the screen itself is
		// built on the next line.
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabs.getTabHost()).getCurrentTabSpec());
		final Promote promote = Robolectric.buildActivity(Promote.class, tab.getContentAsIntent()).setup().get();
		final TextView shown = (TextView) promote.findViewById(R.id.textUsername);
		// The username is filled in after a background load, so printing at once could show an
		// empty field.
		waitFor(() -> shown.getText().length() > 0);
		System.out.println("Tab " + ((TextView) tab.getIndicatorAsView().findViewById(R.id.title)).getText() + ": shows "
				+ shown.getText() + " with "
				+ ((TextView) promote.findViewById(R.id.textAvailableCoins)).getText() + " coins");
	}
}

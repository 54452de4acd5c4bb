/*
 * Checks the splash screen's routing in both states. On a fresh install it starts Login for a
 * result. After an account is stored, a second splash starts MainActivity directly.
 */
package com.ixmerel.fastfollowandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixmerel.fastfollowandroid.view.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void freshInstallOpensLoginAndStoredAccountOpensTabs() throws Exception {
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Login is started for a result here, so the result queue is polled rather than the plain
		// one.
		waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		// The app's type configuration carries the bundle identifier; this checks it loaded with
		// the expected value.
		assertEquals("com.ixmerel.FastFollowAndroid", app.getAppTypeMaster().getBundleIdentifier());

		logIn("alice_ff");
		shadowOf(app).clearNextStartedActivities();
		final SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}

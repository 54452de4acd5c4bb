/*
 * Checks the startup dialogs Earn Coins shows on opening: the update prompt when the configured
 * latest version is newer, the maintenance notice, and the rate-limit warning that stays until
 * acknowledged. It also checks the path taken when the stored Instagram token is refused. The
 * settings are written into the app's type configuration before each screen is built, so the order
 * of those writes decides which dialog is the latest one.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.SplashScreen;
import com.ixmerel.fastfollowandroid.Startup;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs and error path that Earn Coins rests on. */
public class DialogsTest extends AppTest {

	/**
	 * Every one of these dialogs uses one layout, so the title is read from the same view id.
	 */
	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.textAlertTitle)).getText().toString();
	}

	@Test
	public void newVersionAsksForTheUpdateAndMaintenanceCloses() throws Exception {
		logIn("alice_ff");
		// One above the installed version code is enough to count as outdated.
		app.getAppTypeMaster().put("latestVersionCode", Startup.getVersionCode(app) + 1);
		EarnCoins outdated = Robolectric.buildActivity(EarnCoins.class).setup().get();
		assertEquals(outdated.getString(R.string.new_version_title), title(ShadowDialog.getLatestDialog()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
		// The update button opens a market link and closes the screen.
		assertTrue(shadowOf(outdated).getNextStartedActivity().getData().toString().startsWith("market://details"));
		assertTrue(outdated.isFinishing());

		// The version is set back to equal, so only maintenance can raise a dialog here.
		app.getAppTypeMaster().put("latestVersionCode", Startup.getVersionCode(app));
		app.getAppTypeMaster().put("isMaintenance", true);
		EarnCoins maintenance = Robolectric.buildActivity(EarnCoins.class).setup().get();
		assertEquals(maintenance.getString(R.string.maintenance_title), title(ShadowDialog.getLatestDialog()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
		assertTrue(maintenance.isFinishing());
	}

	@Test
	public void rateLimitWarningShowsUntilUnderstood() throws Exception {
		logIn("alice_ff");
		EarnCoins first = Robolectric.buildActivity(EarnCoins.class).setup().get();
		Dialog warning = null;
		// Several dialogs can be shown at once, so the warning is picked by its title; dialogs
		// without the title view are skipped so title() is never called on them.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.textAlertTitle) != null && first.getString(R.string.warning_title).equals(title(dialog))) {
				warning = dialog;
			}
		}
		warning.findViewById(R.id.btnAction).performClick();
		// Once the warning is acknowledged, the check reports that it need not be shown again.
		assertFalse(Startup.showRateLimitWarning(first));
	}

	@Test
	public void revokedInstagramTokenIsReportedAndTheAccountRemoved() throws Exception {
		logIn("ivan_ff");
		// The stored access token is replaced and saved, so Earn Coins' calls run with a token the
		// test expects to be refused.
		ParseUser.getCurrentUser().put("accessToken", "revoked");
		ParseUser.getCurrentUser().save();
		final EarnCoins earnCoins = Robolectric.buildActivity(EarnCoins.class).setup().get();
		// The screen finishes on its own after the refused call, so the test waits for that.
		waitFor(() -> earnCoins.isFinishing());
		// The refused account is removed, and the app restarts at the splash screen.
		assertEquals(0, app.AccountManager.getCount());
		Intent next = shadowOf(earnCoins).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
	}
}

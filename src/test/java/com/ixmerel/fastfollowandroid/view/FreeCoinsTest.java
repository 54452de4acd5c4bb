/*
 * Walks the Free Coins rewards in order: following the app's account, watching the trailer,
 * writing a review and sharing on Facebook. Each step waits for the coins shown on screen or the
 * stored server value before going on, since every reward is paid asynchronously. The pause and
 * resume calls re-run the screen's checks, which turn off rewards that have already been paid. A
 * second test checks the share path when Instagram is absent.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.SharePhotoEarnCoins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class FreeCoinsTest extends AppTest {

	@Test
	public void followUsTrailerReviewAndFacebookShareEarnCoinsOnce() throws Exception {
		logIn("erin_ff");
		ActivityController<FreeCoins> controller = Robolectric.buildActivity(FreeCoins.class).setup();
		final FreeCoins freeCoins = controller.get();
		final TextView coins = (TextView) freeCoins.findViewById(R.id.textAvailableCoins);
		// The buttons are only enabled after the screen's startup checks, so the test waits for
		// all of them and the coins.
		waitFor(() -> coins.getText().length() > 0 && freeCoins.findViewById(R.id.btnShareFacebook).isEnabled()
				&& freeCoins.findViewById(R.id.btnWatchTrailer).isEnabled());
		int start = Integer.parseInt(coins.getText().toString());
		assertTrue(freeCoins.findViewById(R.id.btnFollow).isEnabled());

		// Follow us: coins up by half again a follow's, then the relationship turns the button off.
		freeCoins.findViewById(R.id.btnFollow).performClick();
		waitFor(() -> !freeCoins.findViewById(R.id.btnFollow).isEnabled());
		// The reward is a follow's coins times 1.5, rounded: 5 gives 7.5, which rounds to 8, and 4
		// gives exactly 6.
		int followUs = Math.round(app.getAppTypeMaster().getCoinsEarnOnFollow() * 1.5f);
		assertEquals(String.valueOf(start + followUs), coins.getText().toString());

		freeCoins.findViewById(R.id.btnWatchTrailer).performClick();
		// The trailer reward adds to everything earned so far.
		final int trailer = start + followUs + app.getAppTypeMaster().getWatchTrailerCoins();
		// The reward loads the user again through the screen's login, which shows the new coins.
		waitFor(() -> coins.getText().toString().equals(String.valueOf(trailer)));

		// A review pays once per version code.
		assertTrue(freeCoins.findViewById(R.id.btnReview).isEnabled());
		freeCoins.findViewById(R.id.btnReview).performClick();
		// The preference holds the reviewed version code; any value above 0 means the review was
		// recorded.
		waitFor(() -> app.getSharedPreferences("FastFollow", 0).getInt("pref_write_a_review_version", 0) > 0);
		// A review pays a flat 10 coins on top of the trailer total.
		assertEquals(trailer + 10, ParseUser.getCurrentUser().fetch().getInt("availableCoins"));
		controller.pause().resume();
		// After a resume, the recorded version turns the review button off.
		assertFalse(freeCoins.findViewById(R.id.btnReview).isEnabled());
		// The resumed screen logs in again; its session is the one the share goes on.
		waitFor(() -> coins.getText().toString().equals(String.valueOf(trailer + 10)));

		freeCoins.findViewById(R.id.btnShareFacebook).performClick();
		// Share first asks for confirmation, and only the dialog's button starts the share intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
		ShadowActivity.IntentForResult share = shadowOf(freeCoins).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		// Feeding an OK result back stands for the share app finishing, which is what triggers the
		// reward.
		shadowOf(freeCoins).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		final ParseQuery<SharePhotoEarnCoins> shares = ParseQuery.getQuery(SharePhotoEarnCoins.class)
				.whereEqualTo("userId", ParseUser.getCurrentUser());
		// Exactly one share record must exist for this user.
		waitFor(() -> shares.count() == 1);
		assertEquals("Facebook", shares.getFirst().getShareType());
		assertEquals(app.getAppTypeMaster().getCoinsEarnOnSharePhotoFacebook(), shares.getFirst().getInt("coinsEarned"));
		controller.pause().resume();
		// After one recorded share, a resume turns off all three share buttons.
		waitFor(() -> !freeCoins.findViewById(R.id.btnShareFacebook).isEnabled());
		assertFalse(freeCoins.findViewById(R.id.btnShareTwitter).isEnabled());
		assertFalse(freeCoins.findViewById(R.id.btnShareInstagram).isEnabled());
	}

	@Test
	public void shareOnInstagramWithoutInstagramOffersTheInstall() throws Exception {
		logIn("carol_ff");
		FreeCoins freeCoins = Robolectric.buildActivity(FreeCoins.class).setup().get();
		// The Instagram share answers with the get-Instagram dialog instead of starting a share
		// intent.
		freeCoins.findViewById(R.id.btnShareInstagram).performClick();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textAlertTitle);
		assertEquals(freeCoins.getString(R.string.get_instagram_title), title.getText().toString());
	}
}

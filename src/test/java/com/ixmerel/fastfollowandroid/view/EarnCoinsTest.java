/*
 * Drives Earn Coins against the server. The first test skips to a new campaign, follows it, and
 * checks the coin rise, the followed-user list and the campaign's used count. The second saves a
 * campaign whose Instagram user has no profile, to show it is passed over. The third marks every
 * open campaign as followed, so a click on Follow has nothing to act on. waitForBackgroundWork is
 * used wherever a test must be sure no earlier background task is still running.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.Request;
import com.ixmerel.fastfollowandroid.model.Campaigns;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EarnCoinsTest extends AppTest {

	@Test
	public void skipShowsTheNextCampaignAndFollowRaisesCoinsAndCountsTheCampaign() throws Exception {
		logIn("frank_ff");
		final EarnCoins earnCoins = Robolectric.buildActivity(EarnCoins.class).setup().get();
		final TextView username = (TextView) earnCoins.findViewById(R.id.textUsername);
		final TextView coins = (TextView) earnCoins.findViewById(R.id.textAvailableCoins);
		// The username and coins come from separate background loads, so the test waits for both.
		waitFor(() -> username.getText().length() > 0 && coins.getText().length() > 0);
		final String first = username.getText().toString();
		final int before = Integer.parseInt(coins.getText().toString());

		earnCoins.findViewById(R.id.btnSkip).performClick();
		// Skip counts as done once a different, non-empty username is shown.
		waitFor(() -> username.getText().length() > 0 && !first.contentEquals(username.getText()));
		int followedFollows = app.AccountManager.getFollowedUsers().size();
		// This is a snapshot taken before the follow, so each campaign's old UsedPromotions value
		// stays in the list for comparison.
		List<Campaigns> open = ParseQuery.getQuery(Campaigns.class).whereEqualTo("IsFinished", false).find();

		earnCoins.findViewById(R.id.btnFollow).performClick();
		// The expected coins are the start plus the configured reward: for example, 40 with 5 per
		// follow gives 45.
		final int after = before + app.getAppTypeMaster().getCoinsEarnOnFollow();
		waitFor(() -> String.valueOf(after).contentEquals(coins.getText()));
		assertEquals(after, ParseUser.getCurrentUser().getInt("availableCoins"));
		List<String> followed = app.AccountManager.getFollowedUsers();
		assertEquals(followedFollows + 1, followed.size());
		// A follow is appended to the end of the list, so the last entry is the user just
		// followed.
		String followedId = followed.get(followed.size() - 1);
		Campaigns counted = null;
		int usedBefore = 0;
		// The followed user is matched to its campaign in the snapshot, which also gives the count
		// before the follow.
		for (Campaigns campaign : open) {
			if (campaign.getString("InstagramUserId").equals(followedId)) {
				counted = campaign;
				usedBefore = campaign.getUsedPromotions();
			}
		}
		// fetch reloads the campaign so the server's new count is read.
		counted.fetch();
		assertEquals(usedBefore + 1, counted.getUsedPromotions());
	}

	/** Waits until no background task runs and nothing waits for the main thread. */
	private static void waitForBackgroundWork() throws Exception {
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// All three conditions are needed, because a finished task can post to the main thread,
		// and that can start another task.
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void aCampaignUserWithoutProfileIsPassedAndFollowGoesToTheShownUser() throws Exception {
		logIn("frank_ff");
		// The follows list that the login saves comes first.
		waitForBackgroundWork();
		// The newest campaign is of an Instagram user who is gone, so no profile comes for it.
		Campaigns gone = new Campaigns();
		// The campaign asks for 5 follows with none used and is open, so the screen can pick it
		// up.
		gone.put("userId", ParseUser.getCurrentUser());
		gone.put("InstagramUserId", "999999");
		gone.put("RequestedPromotions", 5);
		gone.put("UsedPromotions", 0);
		gone.put("IsFinished", false);
		gone.save();
		// The finally block closes the campaign again, so later tests never see it.
		try {
			final EarnCoins earnCoins = Robolectric.buildActivity(EarnCoins.class).setup().get();
			final TextView username = (TextView) earnCoins.findViewById(R.id.textUsername);
			final TextView coins = (TextView) earnCoins.findViewById(R.id.textAvailableCoins);
			waitFor(() -> username.getText().length() > 0 && coins.getText().length() > 0);
			final int followedBefore = app.AccountManager.getFollowedUsers().size();
			String shown = username.getText().toString();

			earnCoins.findViewById(R.id.btnFollow).performClick();
			// The follow is complete when exactly one new user has been added to the list.
			waitFor(() -> app.AccountManager.getFollowedUsers().size() == followedBefore + 1);
			List<String> followed = app.AccountManager.getFollowedUsers();
			// The followed id is looked up on the Instagram API with the current token to learn
			// that user's name.
			String profile = get(Request.apiRoot + "/users/" + followed.get(followed.size() - 1)
					+ "?access_token=" + app.AccountManager.getCurrentAccessToken());
			// The followed user's name must be the one on screen, which shows the profile-less
			// campaign was passed over and not followed.
			assertTrue(profile.contains("\"username\":\"" + shown + "\""));
		} finally {
			gone.put("IsFinished", true);
			gone.save();
		}
	}

	@Test
	public void followWithNoCampaignLeftIsIgnored() throws Exception {
		logIn("frank_ff");
		// Every open campaign's user is marked as already followed, which leaves none to show.
		for (Campaigns campaign : ParseQuery.getQuery(Campaigns.class).whereEqualTo("IsFinished", false).find()) {
			app.AccountManager.addFollowedUser(campaign.getString("InstagramUserId"));
		}
		final EarnCoins earnCoins = Robolectric.buildActivity(EarnCoins.class).setup().get();
		final TextView coins = (TextView) earnCoins.findViewById(R.id.textAvailableCoins);
		final View follow = earnCoins.findViewById(R.id.btnFollow);
		waitFor(() -> follow.isEnabled() && coins.getText().length() > 0);
		String before = coins.getText().toString();
		// With nothing left to show, the screen stops asking for campaigns.
		waitForBackgroundWork();

		// With no campaign left, the click changes no coins locally or on the server, and the
		// screen stays open.
		follow.performClick();
		assertFalse(earnCoins.isFinishing());
		assertEquals(before, coins.getText().toString());
		ParseUser.getCurrentUser().fetch();
		assertEquals(before, String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
	}
}

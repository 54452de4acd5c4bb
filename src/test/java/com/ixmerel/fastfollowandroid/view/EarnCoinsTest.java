package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.Campaigns;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EarnCoinsTest extends AppTest {

	@Test
	public void skipShowsTheNextCampaignAndFollowRaisesCoinsAndCountsTheCampaign() throws Exception {
		logIn("frank_ff");
		final EarnCoins earnCoins = Robolectric.buildActivity(EarnCoins.class).setup().get();
		final TextView username = (TextView) earnCoins.findViewById(R.id.textUsername);
		final TextView coins = (TextView) earnCoins.findViewById(R.id.textAvailableCoins);
		waitFor(() -> username.getText().length() > 0 && coins.getText().length() > 0);
		final String first = username.getText().toString();
		final int before = Integer.parseInt(coins.getText().toString());

		earnCoins.findViewById(R.id.btnSkip).performClick();
		waitFor(() -> username.getText().length() > 0 && !first.contentEquals(username.getText()));
		int followedFollows = app.AccountManager.getFollowedUsers().size();
		List<Campaigns> open = ParseQuery.getQuery(Campaigns.class).whereEqualTo("IsFinished", false).find();

		earnCoins.findViewById(R.id.btnFollow).performClick();
		final int after = before + app.getAppTypeMaster().getCoinsEarnOnFollow();
		waitFor(() -> String.valueOf(after).contentEquals(coins.getText()));
		assertEquals(after, ParseUser.getCurrentUser().getInt("availableCoins"));
		List<String> followed = app.AccountManager.getFollowedUsers();
		assertEquals(followedFollows + 1, followed.size());
		String followedId = followed.get(followed.size() - 1);
		Campaigns counted = null;
		int usedBefore = 0;
		for (Campaigns campaign : open) {
			if (campaign.getString("InstagramUserId").equals(followedId)) {
				counted = campaign;
				usedBefore = campaign.getUsedPromotions();
			}
		}
		counted.fetch();
		assertEquals(usedBefore + 1, counted.getUsedPromotions());
	}

	@Test
	public void followWithNoCampaignLeftIsIgnored() throws Exception {
		logIn("frank_ff");
		for (Campaigns campaign : ParseQuery.getQuery(Campaigns.class).whereEqualTo("IsFinished", false).find()) {
			app.AccountManager.addFollowedUser(campaign.getString("InstagramUserId"));
		}
		final EarnCoins earnCoins = Robolectric.buildActivity(EarnCoins.class).setup().get();
		final TextView coins = (TextView) earnCoins.findViewById(R.id.textAvailableCoins);
		final View follow = earnCoins.findViewById(R.id.btnFollow);
		waitFor(() -> follow.isEnabled() && coins.getText().length() > 0);
		String before = coins.getText().toString();

		follow.performClick();
		assertFalse(earnCoins.isFinishing());
		assertEquals(before, coins.getText().toString());
		ParseUser.getCurrentUser().fetch();
		assertEquals(before, String.valueOf(ParseUser.getCurrentUser().getInt("availableCoins")));
	}
}

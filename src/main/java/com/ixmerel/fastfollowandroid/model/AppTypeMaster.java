/*
 * Typed read-only accessors over a Parse row of class AppTypeMaster, which holds app-wide
 * settings: coin costs and rewards, invite and campaign limits, feature and maintenance flags, and
 * the latest version name and code. Each getter reads one column by its exact stored key, so the
 * key text must match the server column, case included ("FreeCoins" and "WatchTrailerCoins" are
 * capitalised while most keys are not). Through ParseObject's getters a missing number reads as 0,
 * a missing flag as false and a missing string as null.
 */
package com.ixmerel.fastfollowandroid.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The annotation's name must equal the server class name so that Parse maps fetched rows onto this
 * subclass.
 */
@ParseClassName("AppTypeMaster")
public class AppTypeMaster extends ParseObject {
	public String getBundleIdentifier() {
		return getString("BundleIdentifier");
	}

	public int getFreeCoins() {
		return getInt("FreeCoins");
	}

	public int getCoinsDeductOnFollow() {
		return getInt("coinsDeductOnFollow");
	}

	public int getCoinsDeductOnFollowPremium() {
		return getInt("coinsDeductOnFollowPremium");
	}

	public int getCoinsEarnOnFollow() {
		return getInt("coinsEarnOnFollow");
	}

	public int getCoinsEarnOnFollowPremium() {
		return getInt("coinsEarnOnFollowPremium");
	}

	public int getCoinsEarnOnSharePhotoFacebook() {
		return getInt("coinsEarnOnSharePhotoFacebook");
	}

	public int getCoinsEarnOnSharePhotoInstagram() {
		return getInt("coinsEarnOnSharePhotoInstagram");
	}

	public int getCoinsEarnOnSharePhotoTwitter() {
		return getInt("coinsEarnOnSharePhotoTwitter");
	}

	public int getCoinsRequiredToPromote() {
		return getInt("coinsRequiredToPromote");
	}

	public int getInviteFriendEarnCoins() {
		return getInt("inviteFriendEarnCoins");
	}

	public int getInviteFriendLimit() {
		return getInt("inviteFriendLimit");
	}

	public boolean getIsWriteReviewCoinText() {
		return getBoolean("isWriteReviewCoinText");
	}

	public int getMaxLimitForFollowCampaign() {
		return getInt("maxLimitForFollowCampaign");
	}

	public int getMinLimitForFollowCampaign() {
		return getInt("minLimitForFollowCampaign");
	}

	public boolean getIsFeedCampaignEnabled() {
		return getBoolean("isFeedCampaignEnabled");
	}

	public int getWatchTrailerCoins() {
		return getInt("WatchTrailerCoins");
	}

	public boolean getIsMaintenance() {
		return getBoolean("isMaintenance");
	}

	public String getLatestVersion() {
		return getString("latestVersion");
	}

	public int getLatestVersionCode() {
		return getInt("latestVersionCode");
	}

}

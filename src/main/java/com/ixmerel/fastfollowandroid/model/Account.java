/*
 * A plain mutable holder for one Instagram account's access token, username, id, coin count and
 * profile picture. It does no validation: strings left unset stay null, and coins starts at 0.
 */
package com.ixmerel.fastfollowandroid.model;

/**
 * An Instagram account as AccountManager stores it.
 */
public class Account {
	private String mAccessToken;
	private String mUsername;
	private String mId;
	/**
	 * This is the balance last stored here; nothing in this class keeps it in step with the
	 * server.
	 */
	private int mCoins;
	private String mProfilePicture;

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public int getCoins() {
		return mCoins;
	}

	public void setCoins(int coins) {
		mCoins = coins;
	}

	public String getProfilePicture() {
		return mProfilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		mProfilePicture = profilePicture;
	}
}

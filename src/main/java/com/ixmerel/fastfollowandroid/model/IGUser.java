/*
 * Plain in-memory holder for an Instagram-style profile: username, bio, picture URL, user id and
 * post and follow counts, plus object ids that link it to a campaign row and a Parse user. Unlike
 * the Parse models beside it, it does no server reads. Every field starts as null or 0 until a
 * setter fills it, and each getter returns whatever was last set.
 */
package com.ixmerel.fastfollowandroid.model;

public class IGUser {
	private String mUsername;
	private String mBio;
	private String mProfilePicture;
	private String mUserId;
	private int mPosts;
	private int mFollows;
	private int mFollowedBy;
	private String mCampaignObjectId;
	private String mParseUserObjectId;

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getBio() {
		return mBio;
	}

	public void setBio(String bio) {
		this.mBio = bio;
	}

	public String getProfilePicture() {
		return mProfilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.mProfilePicture = profilePicture;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public int getPosts() {
		return mPosts;
	}

	public void setPosts(int post) {
		this.mPosts = post;
	}

	public int getFollows() {
		return mFollows;
	}

	public void setFollows(int follows) {
		mFollows = follows;
	}

	public int getFollowedBy() {
		return mFollowedBy;
	}

	public void setFollowedBy(int followedBy) {
		mFollowedBy = followedBy;
	}

	/**
	 * Only stores the id; nothing checks that a campaign row with this id exists.
	 */
	public void setCampaignObjectId(String objectId) {
		mCampaignObjectId = objectId;
	}

	public String getCampaignObjectId() {
		return mCampaignObjectId;
	}

	public void setParseUserObjectId(String objectId) {
		mParseUserObjectId = objectId;
	}

	public String getParseUserObjectId() {
		return mParseUserObjectId;
	}

}

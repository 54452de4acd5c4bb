/*
 * Typed getters over the Parse user record: coin balances, profile counts, access token, avatar,
 * description and status flags, each mapped to its stored column key. getUsername is overridden to
 * read the "username" column directly. getAvatarUrl reads the key spelled "avtarUrl", and that
 * spelling must stay to match the stored column.
 */
package com.ixmerel.fastfollowandroid.model;

import com.parse.ParseClassName;
import com.parse.ParseUser;

@ParseClassName("User")
public class User extends ParseUser{
	@Override
	public String getObjectId(){
		return super.getObjectId();
	}

	@Override
	public String getUsername() {
		return getString("username");
	}

	public int getAvailableCoins(){
		return getInt("availableCoins");
	}

	public boolean getIsPromotionActive(){
		return getBoolean("isPromotionActive");
	}

	public String getFeatureType() {
		return getString("FeatureType");
	}

	public boolean getIsBlock() {
		return getBoolean("IsBlock");
	}

	public String getAccessToken() {
		return getString("accessToken");
	}

	public String getAvatarUrl() {
		return getString("avtarUrl");
	}

	public String getDescription() {
		return getString("description");
	}

	public int getFollowers() {
		return getInt("followers");
	}

	public int getFollowings() {
		return getInt("followings");
	}

	public String getFullName() {
		return getString("fullName");
	}

	public int getInviteCount() {
		return getInt("inviteCount");
	}

	public int getPosts() {
		return getInt("posts");
	}

	/**
	 * totalCoins, usedCoins and availableCoins are read independently; nothing here keeps them
	 * consistent with each other.
	 */
	public int getTotalCoins() {
		return getInt("totalCoins");
	}

	public int getUsedCoins() {
		return getInt("usedCoins");
	}

	public String getUserId() {
		return getString("userId");
	}

	public boolean getIsFirstTime() {
		return getBoolean("IsFirstTime");
	}
}

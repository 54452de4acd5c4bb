/*
 * Reads a Parse SharePhotoEarnCoins row: whether a share reward was earned (false when unset) and
 * the share type string.
 */
package com.ixmerel.fastfollowandroid.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("SharePhotoEarnCoins")
public class SharePhotoEarnCoins extends ParseObject {
	public boolean getIsEarned() {
		return getBoolean("isEarned");
	}

	public String getShareType() {
		return getString("shareType");
	}
}

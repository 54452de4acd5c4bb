/*
 * Read-only accessors over a Parse Campaigns row: requested and used promotion counts plus three
 * status flags, each read by its capitalised column key; a missing count reads as 0 and a missing
 * flag as false.
 */
package com.ixmerel.fastfollowandroid.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Campaigns")
public class Campaigns extends ParseObject{

	public int getRequestedPromotions() {
		return getInt("RequestedPromotions");
	}

	public int getUsedPromotions() {
		return getInt("UsedPromotions");
	}

	public boolean getIsClearAsCompleted() {
		return getBoolean("IsClearAsCompleted");
	}

	public boolean getIsFinished() {
		return getBoolean("IsFinished");
	}

	public boolean getIsPremium() {
		return getBoolean("IsPremium");
	}
}

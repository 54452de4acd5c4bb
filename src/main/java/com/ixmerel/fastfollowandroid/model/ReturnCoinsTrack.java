/*
 * Exposes the message column of a Parse ReturnCoinsTrack row; the plural getter reads the singular
 * key "message".
 */
package com.ixmerel.fastfollowandroid.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ReturnCoinsTrack")
public class ReturnCoinsTrack extends ParseObject{
	public String getMessages() {
		return getString("message");
	}

}

/*
 * Small text helpers: a loose key lookup in JSON-like text, a digits-only check, and UTF-8 URL
 * encoding.
 */
package com.ixmerel.fastfollowandroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	/**
	 * Reads a value out of a JSON-like text: for key "availableCoins" and end "}", the text
	 * {"objectId":"a1","availableCoins":35} gives "35".
	 *
	 * @return the value after the key up to end, or null when the key is absent
	 */
	public static String getCoins(String key, String end, String text) {
		int keyIndex = text.indexOf(key);
		if (keyIndex < 0) {
			return null;
		}
		int start = keyIndex + key.length();
		int stop = text.indexOf(end, start);
		String value = stop < 0 ? text.substring(start) : text.substring(start, stop);
		// Strips leading quotes, whitespace and colons, and trailing quotes and whitespace. For
		// example, key "name" with end "," on {"name": "x","id":1} cuts out ": "x" and returns x.
		return value.replaceAll("^[\"\\s:]+|[\"\\s]+$", "");
	}

	public static boolean isNumeric(String text) {
		// Null and the empty string are not numeric, and neither is text with a sign or a decimal
		// point.
		return text != null && text.matches("\\d+");
	}

	public static String urlEncode(String text) {
		try {
			// String.valueOf turns null into the text "null" instead of throwing.
			return URLEncoder.encode(String.valueOf(text), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

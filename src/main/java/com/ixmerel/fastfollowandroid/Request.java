/*
 * Builds an Instagram API URL from the static root, the endpoint, the encoded token and an
 * optional cursor, sends a GET, and returns the whole body as UTF-8 text.
 */
package com.ixmerel.fastfollowandroid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests to the Instagram API.
 */
public class Request {

	/** The Instagram API root, set by FFApplication from the manifest's settings. */
	public static String apiRoot;

	/**
	 * @return the response body, an error body too, or "" when nothing could be read
	 */
	public String Get(String endpoint, String accessToken, String cursor, String clientId) {
		// apiRoot must already be set by FFApplication.onCreate, or the URL starts with the text
		// "null".
		String url = apiRoot + endpoint + "?access_token=" + StringUtils.urlEncode(accessToken);
		if (cursor != null) {
			url += "&cursor=" + StringUtils.urlEncode(cursor);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// For status 400 and above the error stream is read instead, so the caller still gets
			// the error body to parse.
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.Log("Request failed: " + endpoint + " " + e.getMessage());
			// Callers have to treat an empty string as a failed request.
			return "";
		}
	}
}

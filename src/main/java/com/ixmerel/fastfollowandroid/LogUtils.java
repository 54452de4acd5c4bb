/*
 * Logging helpers. Log writes to logcat under one tag. appendLog also appends a timestamped line
 * to a file on external storage. getSystemInfo builds the account, app version and device summary.
 */
package com.ixmerel.fastfollowandroid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogUtils {

	private static final String TAG = "FastFollow";

	public static void Log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Appends a line to FastFollowDebugs.txt on external storage, the file that Settings attaches
	 * to a support mail.
	 */
	public static void appendLog(String message) {
		Log(message);
		File logFile = new File(Environment.getExternalStorageDirectory(), "FastFollowDebugs.txt");
		try {
			// Append mode keeps earlier lines. If the file cannot be opened or written, the error
			// is only logged as a warning, so callers never see an exception.
			FileWriter writer = new FileWriter(logFile, true);
			writer.write(new Date() + " " + message + "\n");
			writer.close();
		} catch (IOException e) {
			Log.w(TAG, "Debug log not written: " + e.getMessage());
		}
	}

	public static String getSystemInfo(Context context, String username) {
		return "Username: " + username
				+ "\nApp version: " + Startup.getVersion(context) + " (" + Startup.getVersionCode(context) + ")"
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL;
	}
}

/*
 * Static checks used by the screens: the version compared against the AppTypeMaster row, the
 * blocked flag on the current Parse user, the dialog shown to blocked users, a stored preference
 * for the rate-limit warning, and package lookups. Initialize needs SplashScreen to have stored a
 * non-null AppTypeMaster first. userIsBlocked needs a logged-in Parse user.
 */
package com.ixmerel.fastfollowandroid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;
import com.ixmerel.ui.CustomDialog;

/**
 * Version, blocked-user and warning checks that the screens make when they start.
 */
public class Startup {

	/** Whether this build is at least AppTypeMaster's latestVersionCode; set by Initialize. */
	public static boolean isLatestVersion = true;

	public static void Initialize(Context context) {
		FFApplication app = (FFApplication) context.getApplicationContext();
		// For example, build 12 against a latestVersionCode of 12 counts as latest, while build 11
		// does not. A null AppTypeMaster throws here.
		isLatestVersion = getVersionCode(context) >= app.getAppTypeMaster().getLatestVersionCode();
	}

	public static boolean userIsBlocked() {
		// Read from the cached current-user object; when the key is missing,
		// ParseObject.getBoolean returns false.
		return ParseUser.getCurrentUser().getBoolean("IsBlock");
	}

	public static void blockUser(Activity activity, DialogCallback callback) {
		CustomDialog dialog = new CustomDialog(activity);
		// Only the action button is shown, and the given callback is handed to the dialog.
		dialog.setButtons(CustomDialog.Buttons.BUTTON_ACTION);
		dialog.setTitle(R.string.user_blocked_title);
		dialog.setMessage(R.string.user_blocked_message);
		dialog.setActionButtonText("Ok");
		dialog.setDialogCallback(callback);
		dialog.show();
	}

	public static boolean showRateLimitWarning(Context context) {
		// Defaults to true, so the warning shows until setRateLimitWarning(context, false) is
		// called.
		return context.getSharedPreferences("FastFollow", Context.MODE_PRIVATE).getBoolean("pref_rate_limit_warning", true);
	}

	public static void setRateLimitWarning(Context context, boolean show) {
		// commit writes synchronously, so the value is saved before this returns.
		context.getSharedPreferences("FastFollow", Context.MODE_PRIVATE).edit().putBoolean("pref_rate_limit_warning", show).commit();
	}

	/** The Pro build's package name ends in "pro". */
	public static boolean isProVersion(Context context) {
		// Lowercasing first means a package name ending in "Pro" or "PRO" also matches.
		return context.getPackageName().toLowerCase().endsWith("pro");
	}

	public static String getVersion(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return Utils.packageExists(context, packageName);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Declares two no-argument callbacks, one for login success and one for failure.
 */
package com.ixmerel.fastfollowandroid.callbacks;

public interface ParseLoginCallback {
	void onParseLoginSuccess();
	void onParseLoginFailure();
}

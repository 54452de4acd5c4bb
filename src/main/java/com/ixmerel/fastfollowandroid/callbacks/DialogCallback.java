/*
 * Declares one no-argument callback, onAction, for a caller to invoke.
 */
package com.ixmerel.fastfollowandroid.callbacks;

public interface DialogCallback {
	void onAction();
}

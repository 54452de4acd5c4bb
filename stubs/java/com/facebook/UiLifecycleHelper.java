/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper, which needs the Facebook app and servers.
 * Plain: it keeps the share dialog call that FacebookDialog.present() started and, when that
 * call's activity result comes back, reports onComplete for RESULT_OK and onError otherwise.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall mPendingCall;

    /**
     * Ignores the status callback, and the lifecycle methods do nothing, while the SDK's helper
     * uses them to manage the Facebook session.
     */
    public UiLifecycleHelper(Activity activity, Object statusCallback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        mPendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (mPendingCall == null || mPendingCall.getRequestCode() != requestCode) {
            return;
        }
        FacebookDialog.PendingCall call = mPendingCall;
        mPendingCall = null;
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(call, extras);
        } else {
            callback.onError(call, new Exception("Share dialog ended without sharing"), extras);
        }
    }
}

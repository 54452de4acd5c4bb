/*
 * Stand-in for the Facebook SDK's share dialog (see com.facebook.UiLifecycleHelper). Plain:
 * present() starts a plain text share for a result and returns the call to track.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {
    private static final int SHARE_REQUEST_CODE = 0xFB;

    private final Activity mActivity;
    private final Intent mShareIntent;

    private FacebookDialog(Activity activity, Intent shareIntent) {
        mActivity = activity;
        mShareIntent = shareIntent;
    }

    /**
     * Opens any app that takes a plain-text ACTION_SEND, while the SDK's dialog opens the Facebook
     * app; builder values go in as plain extras.
     */
    public PendingCall present() {
        mActivity.startActivityForResult(mShareIntent, SHARE_REQUEST_CODE);
        return new PendingCall(SHARE_REQUEST_CODE);
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        private final int mRequestCode;

        PendingCall(int requestCode) {
            mRequestCode = requestCode;
        }

        public int getRequestCode() {
            return mRequestCode;
        }
    }

    public static class ShareDialogBuilder {
        private final Activity mActivity;
        private final Intent mIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public ShareDialogBuilder(Activity activity) {
            mActivity = activity;
        }

        public ShareDialogBuilder setApplicationName(String applicationName) {
            mIntent.putExtra("applicationName", applicationName);
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            mIntent.putExtra(Intent.EXTRA_SUBJECT, name);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            mIntent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            mIntent.putExtra(Intent.EXTRA_TEXT, description);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            mIntent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(mActivity, mIntent);
        }
    }
}

/*
 * Stand-in for Google Play in-app billing (the IabHelper sample helper), which needs the Play
 * store app and a paid account. It answers unpaid: setup succeeds, the inventory holds no
 * purchase and every purchase flow ends in a failure result, except one purchase that a test's
 * own call to approveNextPurchase() lets through. No key or setting turns purchases on.
 */
package com.ixmerel.fastfollow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean sApproveNextPurchase = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow goes through once. */
    public static void approveNextPurchase() {
        sApproveNextPurchase = true;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Answers before returning, unlike the sample helper, which binds to the billing service
        // asynchronously.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), new Inventory());
    }

    /**
     * No store screen opens and the listener hears at once; there is no setup check, though the
     * sample helper throws IllegalStateException when called before setup.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (!sApproveNextPurchase) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable: no store on this device"), null);
            return;
        }
        sApproveNextPurchase = false;
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                new Purchase(sku, "token-" + UUID.randomUUID()));
    }

    /**
     * Always false; the sample helper claims its own request code here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose() {
    }
}

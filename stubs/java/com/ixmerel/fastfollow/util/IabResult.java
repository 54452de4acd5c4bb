/* Stand-in for the in-app billing result (see IabHelper): a response code and a message. */
package com.ixmerel.fastfollow.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Shows the raw response number, where the sample shows the response's description.
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}

/* Stand-in for AdColony's V4VC reward (see AdColony). */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean mSuccess;

    AdColonyV4VCReward(boolean success) {
        mSuccess = success;
    }

    /**
     * The SDK's reward also carries an amount and a name.
     */
    public boolean success() {
        return mSuccess;
    }
}

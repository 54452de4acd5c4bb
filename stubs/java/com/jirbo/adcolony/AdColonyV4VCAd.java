/* Stand-in for AdColony's rewarded (V4VC) video ad (see AdColony): showing it plays no video and rewards at once. */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener mListener;

    public AdColonyV4VCAd(String zoneId) {
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * No dialog appears here, unlike the SDK's popups around the video.
     */
    public AdColonyV4VCAd withConfirmationDialog() {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        return this;
    }

    public void show() {
        if (mListener != null) {
            mListener.onAdColonyAdStarted(this);
        }
        AdColony.reward(new AdColonyV4VCReward(true));
        if (mListener != null) {
            mListener.onAdColonyAdAttemptFinished(this);
        }
    }
}

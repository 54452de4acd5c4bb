/*
 * Stand-in for the AdColony video ads SDK, which needs its ad servers. Plain: after a listener
 * registers, it reports an ad available (on the main thread), and a shown V4VC ad gives the V4VC
 * listeners a successful reward. configure() starts a new screen's set of listeners.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    private static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();
    private static String sZoneId;

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        sV4VCListeners.clear();
        sZoneId = zoneIds.length > 0 ? zoneIds[0] : null;
    }

    /**
     * Fixed false; the SDK checks the device.
     */
    public static boolean isTablet() {
        return false;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    /**
     * Always reports available, once, for the first configured zone; the SDK reports real changes.
     */
    public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdColonyAdAvailabilityChange(true, sZoneId);
            }
        });
    }

    static void reward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener listener : new ArrayList<AdColonyV4VCListener>(sV4VCListeners)) {
            listener.onAdColonyV4VCReward(reward);
        }
    }
}

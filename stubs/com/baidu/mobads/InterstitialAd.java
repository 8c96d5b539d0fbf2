/*
 * Stand-in for the ad SDK's interstitial (the ad service is not rebuilt): loadAd makes it ready at
 * once, and showAd reports onAdPresent and uses it up.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private volatile boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    /** The stand-in serves every app id. */
    public static void setAppSid(Context context, String appSid) {
    }

    /** The stand-in serves every app id. */
    public static void setAppSec(Context context, String appSec) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // It becomes ready at once without calling onAdReady, which the SDK fires only after its
        // ad has loaded.
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdPresent();
        }
    }
}

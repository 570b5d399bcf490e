/*
 * Stand-in for the ad SDK's interstitial ad (an ad service is not rebuilt here): it never has an
 * ad loaded, so it never shows one nor calls its listener.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Requests nothing, unlike the SDK's loadAd, which fetches an ad and notifies the listener.
     */
    public void loadAd() {
    }

    /** The listener is never called. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }

    /** None is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** There is none to show. */
    public boolean show() {
        return false;
    }
}

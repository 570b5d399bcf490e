/*
 * Stand-in for the ad SDK's interstitial ad (an ad service is not rebuilt here): it never has an
 * ad loaded, so it never shows one nor calls its listener.
 */
package com.facebook.ads;

import android.content.Context;

public class i implements b {
    public i(Context context, String placementId) {
    }

    /** Loads an ad: none is ever loaded. */
    public void a() {
    }

    /** Sets the listener, which is never called. */
    public void a(k listener) {
    }

    /** Destroys the ad. */
    public void b() {
    }

    /** Whether an ad is loaded. */
    public boolean c() {
        return false;
    }

    /** Shows the ad: there is none to show. */
    public boolean d() {
        return false;
    }
}

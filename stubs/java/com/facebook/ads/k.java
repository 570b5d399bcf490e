/* Stand-in for the ad SDK's interstitial listener (an ad service is not rebuilt here). */
package com.facebook.ads;

public interface k {
    void a(b ad);

    void a(b ad, d error);

    void b(b ad);

    void c(b ad);

    void d(b ad);

    void e(b ad);
}

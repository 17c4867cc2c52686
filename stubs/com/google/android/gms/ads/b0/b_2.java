// Stand-in for the ad SDK's interstitial load callback b0.b_2, as AdInterstitialLoader subclasses it:
// a(m) the load failed, b(a_2) the interstitial loaded.
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.m;

public abstract class b_2 {
    /** The load failed. */
    public void a(m error) {
    }

    /** The interstitial loaded. */
    public void b(a_2 interstitialAd) {
    }
}

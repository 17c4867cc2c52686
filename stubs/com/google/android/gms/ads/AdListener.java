// Stand-in for the ad SDK's AdListener, as BannerAd subclasses it: onAdLoaded() is called when the
// banner has loaded, onAdFailedToLoad(m) when its load failed.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(m error) {
    }
}

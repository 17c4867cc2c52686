// Stand-in for the ad SDK's AdListener, as BannerAd subclasses it: o() is called when the banner
// has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void o() {
    }
}

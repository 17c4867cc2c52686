// Stand-in for the ad SDK's full-screen content callback l, as AdInterstitialLoader subclasses it:
// a() dismissed, b(a_2) failed to show, d() shown.
package com.google.android.gms.ads;

public abstract class l {
    /** The full-screen ad was dismissed. */
    public void a() {
    }

    /** The full-screen ad failed to show. */
    public void b(a_2 error) {
    }

    /** The full-screen ad was shown. */
    public void d() {
    }
}

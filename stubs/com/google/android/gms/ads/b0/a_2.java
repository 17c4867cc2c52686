// Stand-in for the ad SDK's interstitial ad b0.a_2, as AdInterstitialLoader uses it: the static
// a(...) loads one at once and reports it to b_2.b(...); b(l) sets the full-screen callback; d(Activity)
// "shows" it, reporting shown (l.d()) and then dismissed (l.a()).
package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

public class a_2 {
    private l callback;

    a_2() {
    }

    /**
     * Loads an interstitial; there is no ad service, so any request with an ad unit id succeeds at
     * once.
     */
    public static void a(Context context, String adUnitId, AdRequest request, b_2 loadCallback) {
        if (loadCallback == null) {
            return;
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.a(new m("No ad unit id"));
            return;
        }
        loadCallback.b(new a_2());
    }

    /** Sets the full-screen content callback. */
    public void b(l callback) {
        this.callback = callback;
    }

    /** Shows the ad: reports it shown, then dismissed. */
    public void d(Activity activity) {
        l current = callback;
        if (current == null) {
            return;
        }
        current.d();
        current.a();
    }
}

// Stand-in for the ad SDK's AdSize, as BannerAd uses it: a banner size in dp; a is 320x50, g is
// 320x100, a(Context, width) an adaptive size of that width, c(Context) the height in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Standard banner, 320x50 dp. */
    public static final AdSize a = new AdSize(320, 50);

    /** Large banner, 320x100 dp. */
    public static final AdSize g = new AdSize(320, 100);

    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * Adaptive banner for the given width in dp; this stand-in keeps the banner height of 50 dp.
     */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    /** Height in pixels on the context's display. */
    public int c(Context context) {
        return toPixels(context, heightDp);
    }

    int widthInPixels(Context context) {
        return toPixels(context, widthDp);
    }

    private static int toPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}

// Stand-in for the ad SDK's AdSize, as BannerAd uses it: a banner size in dp; BANNER is 320x50,
// LARGE_BANNER 320x100, getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context, width) an
// adaptive size of that width, getHeightInPixels(Context) the height in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /** Large banner, 320x100 dp. */
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * Adaptive banner for the given width in dp; this stand-in keeps the banner height of 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    /** Height in pixels on the context's display. */
    public int getHeightInPixels(Context context) {
        return toPixels(context, heightDp);
    }

    int getWidthInPixels(Context context) {
        return toPixels(context, widthDp);
    }

    private static int toPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}

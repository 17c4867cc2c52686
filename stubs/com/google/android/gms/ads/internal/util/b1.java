// Stand-in for an internal class of the ad SDK: com.google.android.gms.ads.internal.util.b1, that
// o00 builds from a Context and two Strings and runs with b(). No-op; only for compiling o00.
package com.google.android.gms.ads.internal.util;

import android.content.Context;

public class b1 {
    private final Context a;
    private final String b;
    private final String c;

    public b1(Context a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Does nothing. */
    public void b() {
    }
}

// Stand-in for an internal class of the ad SDK: com.google.android.gms.ads.internal.s, whose
// static d() gives the object oo0 calls K(Context, String) on. Only for compiling oo0.
package com.google.android.gms.ads.internal;

import android.content.Context;

public class s {
    private static final s INSTANCE = new s();

    public static s d() {
        return INSTANCE;
    }

    /** Returns the given value unchanged. */
    public String K(Context context, String value) {
        return value;
    }
}

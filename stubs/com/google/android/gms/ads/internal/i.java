// Stand-in for an internal class of the ad SDK: com.google.android.gms.ads.internal.i, made by
// oo0.e() from a Context and a zg0. Only for compiling oo0.
package com.google.android.gms.ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.zg0;

public class i {
    private final Context a;
    private final zg0 b;

    public i(Context a, zg0 b) {
        this.a = a;
        this.b = b;
    }
}

// Stand-in for an internal class of the ad SDK: the source no0 that oo0 copies its zg0 (a),
// Context (b) and weak Context (c) from. Only for compiling oo0.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.lang.ref.WeakReference;

public class no0 {
    final zg0 a;
    final Context b;
    final WeakReference<Context> c;

    public no0(zg0 a, Context b) {
        this.a = a;
        this.b = b;
        this.c = new WeakReference<Context>(b);
    }
}

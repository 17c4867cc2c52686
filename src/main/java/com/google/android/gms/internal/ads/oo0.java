/*
 * Holds the zg0, Context and weak Context reference copied from a no0, and returns them through c,
 * a and b; d() and e() build their results from the Context and the zg0.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class oo0 {
    private final zg0 a;
    private final Context b;
    /**
     * A WeakReference does not keep its Context alive, so get() on it may return null even while
     * the strong b field still refers to a Context.
     */
    private final WeakReference<Context> c;

    final String d() {
        return com.google.android.gms.ads.internal.s.d().K(this.b, this.a.c);
    }

    public final fo2 e() {
        return new fo2(new com.google.android.gms.ads.internal.i(this.b, this.a));
    }

    oo0(no0 source, mo0 extra) {
        this.a = source.a;
        this.b = source.b;
        this.c = source.c;
    }

    final Context a() {
        return this.b;
    }

    final WeakReference<Context> b() {
        return this.c;
    }

    final zg0 c() {
        return this.a;
    }
}

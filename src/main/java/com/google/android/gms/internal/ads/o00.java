/*
 * a ignores every failure; b casts the result to a String, builds a b1 from the owner's context,
 * r().c and that value, then calls its b().
 */
package com.google.android.gms.internal.ads;

final class o00 implements ny2 {
    final nm0 a;

    @Override
    public final void a(Throwable throwable) {
    }

    @Override
    public final void b(Object obj) {
        String value = (String) obj;
        new com.google.android.gms.ads.internal.util.b1(this.a.getContext(), this.a.r().c, value).b();
    }

    o00(nm0 owner) {
        this.a = owner;
    }
}

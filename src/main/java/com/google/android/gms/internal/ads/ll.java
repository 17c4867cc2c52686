/*
 * Subclass of wc3 over ul; q calls k() and clears e only while e is set, then passes d and
 * entry.n() to ul.access$000 and returns this for chaining.
 */
package com.google.android.gms.internal.ads;

public final class ll extends wc3<ul, ll> implements ie3 {
    private ll() {
        super(ul.zze);
    }

    public final ll q(jl entry) {
        if (this.e) {
            k();
            this.e = false;
        }
        ul.access$000((ul) this.d, (kl) entry.n());
        return this;
    }

    ll(dl marker) {
        super(ul.zze);
    }
}

/*
 * Runnable that, when run, passes the stored message string to f on the d field of the stored ml1
 * owner.
 */
package com.google.android.gms.internal.ads;

final class ll1 implements Runnable {
    private final ml1 c;
    private final String d;

    @Override
    public final void run() {
        ml1 owner = this.c;
        String message = this.d;
        owner.d.f(message);
    }

    ll1(ml1 owner, String message) {
        this.c = owner;
        this.d = message;
    }
}

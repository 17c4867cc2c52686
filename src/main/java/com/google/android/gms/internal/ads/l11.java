package com.google.android.gms.internal.ads;

/**
 * Callback that hands the fa1 captured at construction to the j11 it receives.
 */
final class l11 implements h61 {
    private final fa1 a;

    @Override
    public final void a(Object obj) {
        fa1 argument = this.a;
        ((j11) obj).I(argument);
    }

    l11(fa1 argument) {
        this.a = argument;
    }
}

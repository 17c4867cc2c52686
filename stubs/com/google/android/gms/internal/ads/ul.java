// Stand-in for an internal class of the ad SDK: the message ul that ll builds (zze the default
// instance, access$000 adds a kl entry). No-op; only for compiling ll.
package com.google.android.gms.internal.ads;

public final class ul {
    static final ul zze = new ul();

    private ul() {
    }

    static void access$000(ul message, kl entry) {
    }
}

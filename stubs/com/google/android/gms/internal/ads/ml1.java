// Stand-in for an internal class of the ad SDK: the owner ml1 whose field d ll1 passes a message
// to (d.f(String)). No-op; only for compiling ll1.
package com.google.android.gms.internal.ads;

public class ml1 {
    final Receiver d;

    public ml1(Receiver d) {
        this.d = d;
    }

    /** What ml1.d is: something that takes a message through f(String). */
    public interface Receiver {
        void f(String message);
    }
}

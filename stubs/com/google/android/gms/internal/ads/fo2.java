// Stand-in for an internal class of the ad SDK: the wrapper fo2 that oo0.e() makes around a
// com.google.android.gms.ads.internal.i. Only for compiling oo0.
package com.google.android.gms.internal.ads;

public class fo2 {
    private final com.google.android.gms.ads.internal.i a;

    public fo2(com.google.android.gms.ads.internal.i a) {
        this.a = a;
    }
}

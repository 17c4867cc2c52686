// Stand-in for an internal class of the ad SDK: the entry builder jl whose n() gives the kl that
// ll adds. Only for compiling ll.
package com.google.android.gms.internal.ads;

public class jl {
    public final Object n() {
        return new kl();
    }
}

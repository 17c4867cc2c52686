// Stand-in for an internal class of the ad SDK: the receiver j11 that l11 calls I(fa1) on.
// Only for compiling l11.
package com.google.android.gms.internal.ads;

public interface j11 {
    void I(fa1 argument);
}

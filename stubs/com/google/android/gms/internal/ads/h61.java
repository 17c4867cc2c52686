// Stand-in for an internal class of the ad SDK: the callback h61 that l11 implements (a(Object)).
// Only for compiling l11.
package com.google.android.gms.internal.ads;

public interface h61 {
    void a(Object obj);
}

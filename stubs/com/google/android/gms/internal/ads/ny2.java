// Stand-in for an internal class of the ad SDK: the result callback ny2 that o00 implements
// (a(Throwable) failed, b(Object) succeeded). No-op; only for compiling o00.
package com.google.android.gms.internal.ads;

public interface ny2 {
    void a(Throwable throwable);

    void b(Object result);
}

// Stand-in for an internal class of the ad SDK: the interface ie3 that ll implements (no members).
package com.google.android.gms.internal.ads;

public interface ie3 {
}

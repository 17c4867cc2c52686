// Stand-in for an internal class of the ad SDK: the value fa1 that l11 hands on. Only for
// compiling l11.
package com.google.android.gms.internal.ads;

public class fa1 {
}

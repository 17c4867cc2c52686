// Stand-in for an internal class of the ad SDK: the marker dl taken by a constructor of ll. Only
// for compiling ll.
package com.google.android.gms.internal.ads;

public class dl {
}

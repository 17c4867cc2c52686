// Stand-in for an internal class of the ad SDK: the entry kl that ll adds to ul. Only for
// compiling ll.
package com.google.android.gms.internal.ads;

public class kl {
}

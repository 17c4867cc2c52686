// Stand-in for an internal class of the ad SDK: the holder zg0 whose String field c o00 and oo0
// read. Only for compiling those files.
package com.google.android.gms.internal.ads;

public class zg0 {
    public String c;

    public zg0(String c) {
        this.c = c;
    }
}

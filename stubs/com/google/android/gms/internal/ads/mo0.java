// Stand-in for an internal class of the ad SDK: the extra argument mo0 of oo0's constructor.
// Only for compiling oo0.
package com.google.android.gms.internal.ads;

public class mo0 {
}

// Stand-in for an internal class of the Google Play services library: com.google.android.gms.common.util.l,
// whose static j() b_2.g() checks before asking the package manager about instant apps. Here it
// answers from the running Android version (instant apps exist from API 26).
package com.google.android.gms.common.util;

import android.os.Build;

public class l {
    public static boolean j() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}

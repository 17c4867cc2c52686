// Stand-in for an internal class of the Google Play services library: com.google.android.gms.common.l.a_2,
// whose static a(Context) b_2.g() asks whether the app itself is an instant app (here: no).
package com.google.android.gms.common.l;

import android.content.Context;

public class a_2 {
    public static boolean a(Context context) {
        return false;
    }
}

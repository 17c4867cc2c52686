// Stand-in for an internal class of the ad SDK: the owner nm0 that o00 reads its Context and
// zg0 (r()) from. Only for compiling o00.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface nm0 {
    Context getContext();

    zg0 r();
}

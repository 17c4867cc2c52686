// Stand-in for the ad SDK's load error m, as AdInterstitialLoader reads it: c() is the message.
package com.google.android.gms.ads;

public class m {
    private final String message;

    public m(String message) {
        this.message = message;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}

// Stand-in for the ad SDK's ad error a_2, as AdInterstitialLoader receives it when a full-screen ad
// fails to show (this stand-in never fails to show).
package com.google.android.gms.ads;

public class a_2 {
}

// Stand-in for the ad SDK's InitializationStatus: the (empty) result MobileAds.initialize hands to
// its listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

// Stand-in for the ad SDK's AdMobAdapter: only the class that AdMobManager names as the key of its
// network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

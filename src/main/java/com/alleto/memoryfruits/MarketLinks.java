/*
 * Builds store URIs: an app's details page from its package name, and a publisher search.
 */
package com.alleto.memoryfruits;

public class MarketLinks {
	
	static protected boolean adsEnabled = true;
	
    public static String  marketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }
    
    public static String  searchUrl() {
        return "market://search?q=pub:Sample Publisher";
    }
    

}

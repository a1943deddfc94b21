/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.CacheFlag: what an
 * interstitial caches before it reports loaded. No network, so nothing is cached.
 */
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}

/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.Ad: the ad that the listeners
 * are handed. No network; the app calls nothing on it.
 */
package com.facebook.ads;

public interface Ad {
}

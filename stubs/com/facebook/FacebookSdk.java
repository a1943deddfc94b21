/*
 * Stands in for Facebook core 4.40.0's com.facebook.FacebookSdk. The served facebook-core needs a
 * Facebook app id and sends app events and settings requests to Facebook's servers, so it cannot
 * run here.
 */
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * The flag is not kept here, unlike the SDK.
     */
    public static void setIsDebugEnabled(boolean enabled) {
    }
}

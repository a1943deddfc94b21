/*
 * Stands in for Facebook Audience Network 5.1.0's com.facebook.ads.AdError: why a load failed,
 * handed to an ad listener's onError, where the app logs its message. The stand-in ads never fail.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * errorCode is dropped; the SDK keeps it.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

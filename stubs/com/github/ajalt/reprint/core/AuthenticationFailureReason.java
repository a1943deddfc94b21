/*
 * Stands in for Reprint 3.x's com.github.ajalt.reprint.core.AuthenticationFailureReason (Reprint
 * is served on JitPack only): why a fingerprint authentication failed.
 */
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    NO_HARDWARE,
    NO_FINGERPRINTS_REGISTERED,
    AUTHENTICATION_FAILED,
    SENSOR_FAILED,
    UNKNOWN
}

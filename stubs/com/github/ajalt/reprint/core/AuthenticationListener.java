/*
 * Stands in for Reprint 3.x's com.github.ajalt.reprint.core.AuthenticationListener (Reprint is
 * served on JitPack only): the outcome of a fingerprint authentication.
 */
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {
    void onSuccess(int moduleTag);

    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode);
}

/*
 * Stands in for Reprint 3.x's com.github.ajalt.reprint.core.Reprint (served on JitPack only):
 * fingerprint authentication over the platform's FingerprintManager, as Reprint's Marshmallow
 * module does it. A finger the device recognises reaches onSuccess; no sensor, no enrolled
 * finger, an unrecognised finger, a sensor hint or an error reach onFailure.
 */
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class Reprint {
    // The tag Reprint gives its Marshmallow (platform FingerprintManager) module.
    private static final int MODULE_TAG = 1;

    private static FingerprintManager fingerprintManager;

    private Reprint() {
    }

    public static void initialize(Context context) {
        fingerprintManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static void authenticate(final AuthenticationListener listener) {
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, null, MODULE_TAG, 0);
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true, null, MODULE_TAG, 0);
            return;
        }
        // The CancellationSignal is not kept, so this authentication cannot be cancelled from
        // outside, whereas Reprint offers cancelAuthentication for that.
        fingerprintManager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess(MODULE_TAG);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false, null, MODULE_TAG, 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                listener.onFailure(AuthenticationFailureReason.SENSOR_FAILED, false, helpString, MODULE_TAG, helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.onFailure(AuthenticationFailureReason.UNKNOWN, true, errString, MODULE_TAG, errorCode);
                }
            }
        }, null);
    }
}

/*
 * Stands in for Flurry Analytics 11.x's com.flurry.android.FlurryAgent and its Builder (not served
 * on Maven Central): starting the analytics session. Nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static class Builder {
        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            return this;
        }

        public Builder withContinueSessionMillis(long continueSessionMillis) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            return this;
        }

        /**
         * Starts no session and ignores every setting given to the builder; the library's build
         * initialises Flurry with the API key.
         */
        public void build(Context context, String apiKey) {
        }
    }
}

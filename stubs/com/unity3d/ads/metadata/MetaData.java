/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.metadata.MetaData: key-value settings sent to the
 * SDK. No SDK here, so they go nowhere.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}

/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.metadata.MediationMetaData: the mediation
 * partner's name, version and show ordinal sent to the SDK. They go nowhere here.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData extends MetaData {
    public MediationMetaData(Context context) {
        super(context);
    }

    public void setName(String mediationNetworkName) {
    }

    public void setVersion(String mediationSdkVersion) {
    }

    public void setOrdinal(int mediationOrdinal) {
    }
}

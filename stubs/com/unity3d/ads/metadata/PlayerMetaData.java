/*
 * Stands in for Unity Ads 2.x's com.unity3d.ads.metadata.PlayerMetaData: the player's server id
 * sent to the SDK. It goes nowhere here.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData extends MetaData {
    public PlayerMetaData(Context context) {
        super(context);
    }

    public void setServerId(String serverId) {
    }
}

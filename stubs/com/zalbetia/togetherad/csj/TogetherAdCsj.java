/* Stand-in for TogetherAd's CSJ network adapter (ad service, not rebuilt). */
package com.zalbetia.togetherad.csj;

import android.content.Context;

import com.zalbetia.togetherad.core.TogetherAd;

import java.util.Map;

public final class TogetherAdCsj {
    private static String providerType;

    private TogetherAdCsj() {}

    /**
     * Only keeps providerType, and the other arguments go unused, unlike the real adapter, which
     * starts the CSJ SDK with them.
     */
    public static void init(Context context, String providerType, String appId, String appName) {
        TogetherAdCsj.providerType = providerType;
    }

    public static void setIdMapCsj(Map<String, String> idMap) {
        TogetherAd.register(providerType, idMap);
    }
}

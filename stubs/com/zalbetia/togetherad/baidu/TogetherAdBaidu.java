/* Stand-in for TogetherAd's Baidu network adapter (ad service, not rebuilt). */
package com.zalbetia.togetherad.baidu;

import android.content.Context;

import com.zalbetia.togetherad.core.TogetherAd;

import java.util.Map;

public final class TogetherAdBaidu {
    private static String providerType;

    private TogetherAdBaidu() {}

    /**
     * Only keeps providerType, and context and appId go unused, unlike the real adapter, which
     * starts the Baidu SDK with them.
     */
    public static void init(Context context, String providerType, String appId) {
        TogetherAdBaidu.providerType = providerType;
    }

    public static void setIdMapBaidu(Map<String, String> idMap) {
        TogetherAd.register(providerType, idMap);
    }
}

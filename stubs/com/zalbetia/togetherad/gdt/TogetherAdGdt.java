/* Stand-in for TogetherAd's GDT network adapter (ad service, not rebuilt). */
package com.zalbetia.togetherad.gdt;

import android.content.Context;

import com.zalbetia.togetherad.core.TogetherAd;

import java.util.Map;

public final class TogetherAdGdt {
    private static String providerType;

    private TogetherAdGdt() {}

    /**
     * Only keeps providerType, and context and appId go unused, unlike the real adapter, which
     * starts the GDT SDK with them.
     */
    public static void init(Context context, String providerType, String appId) {
        TogetherAdGdt.providerType = providerType;
    }

    public static void setIdMapGDT(Map<String, String> idMap) {
        TogetherAd.register(providerType, idMap);
    }
}

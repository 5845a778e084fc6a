/* Stand-in for TogetherAd's full-screen video helper (ad service, not rebuilt): a shown ad plays to its end. */
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;

import com.zalbetia.togetherad.core.listener.FullVideoListener;

import java.util.Map;

public final class AdHelperFullVideo extends AdHelper<FullVideoListener> {
    public AdHelperFullVideo(Activity activity, String alias, Map<String, Integer> weights, FullVideoListener listener) {
        super(alias, weights, listener);
    }

    @Override
    void shown(String providerType) {
        listener.onAdShow(providerType);
        listener.onAdExpose(providerType);
        listener.onAdVideoComplete(providerType);
        listener.onAdClose(providerType);
    }
}

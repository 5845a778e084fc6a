/* Stand-in for TogetherAd's interstitial helper (ad service, not rebuilt). */
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;

import com.zalbetia.togetherad.core.listener.InterListener;

import java.util.Map;

public final class AdHelperInter extends AdHelper<InterListener> {
    public AdHelperInter(Activity activity, String alias, Map<String, Integer> weights, InterListener listener) {
        super(alias, weights, listener);
    }

    @Override
    void shown(String providerType) {
        // Only the expose is reported and no close follows, unlike a real interstitial, which
        // reports onAdClose when dismissed.
        listener.onAdExpose(providerType);
    }
}

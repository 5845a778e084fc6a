/* Stand-in for TogetherAd's reward video helper (ad service, not rebuilt): a shown ad plays to its end. */
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;

import com.zalbetia.togetherad.core.listener.RewardListener;

import java.util.Map;

public final class AdHelperReward extends AdHelper<RewardListener> {
    public AdHelperReward(Activity activity, String alias, Map<String, Integer> weights, RewardListener listener) {
        super(alias, weights, listener);
    }

    @Override
    void shown(String providerType) {
        listener.onAdShow(providerType);
        listener.onAdExpose(providerType);
        listener.onAdVideoComplete(providerType);
        listener.onAdRewardVerify(providerType);
        listener.onAdClose(providerType);
    }
}

/* Stand-in for TogetherAd's reward video listener (ad library, not rebuilt). */
package com.zalbetia.togetherad.core.listener;

public interface RewardListener extends BaseListener {
    void onAdVideoCached(String providerType);

    void onAdShow(String providerType);

    void onAdExpose(String providerType);

    void onAdClicked(String providerType);

    void onAdRewardVerify(String providerType);

    void onAdVideoComplete(String providerType);

    void onAdClose(String providerType);
}

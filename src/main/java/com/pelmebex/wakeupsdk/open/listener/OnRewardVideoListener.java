package com.pelmebex.wakeupsdk.open.listener;

import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Reward video ad events: the full-screen video events and the reward.
 */
public interface OnRewardVideoListener extends OnFullScreenAdListener {
    void onReward(SdkProviderType type);
}

package com.pelmebex.wakeupsdk.open.listener;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Reward video ad events.
 */
public interface OnRewardVideoListener {
    void onLoad(SdkProviderType type);
    void onClick(SdkProviderType type, int ecpm);
    void onShow(SdkProviderType type, int ecpm);
    void onClose(SdkProviderType type);
    void onReward(SdkProviderType type);
    void onPlayFinished(SdkProviderType type, int ecpm);
    void onError(SdkProviderType type, ErrorMessage errorMessage);
    void onDownloadFinished(SdkProviderType type, int ecpm);
    void onInstallFinished(SdkProviderType type, int ecpm);
    void onLeftApplication(SdkProviderType type, int ecpm);
}

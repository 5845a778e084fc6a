/*
 * Callbacks for an interstitial ad, each tagged with its provider type. MangoProvider shows the ad
 * in a dialog, calling onLoad before the dialog opens, onShow after it, onClick on each tap and
 * onClose when it is dismissed.
 */
package com.pelmebex.wakeupsdk.open.listener;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Interstitial ad events.
 */
public interface OnInterstitialAdListener {
    void onLoad(SdkProviderType type);
    void onClick(SdkProviderType type, int ecpm);
    void onShow(SdkProviderType type, int ecpm);
    void onClose(SdkProviderType type);
    void onPlayFinished(SdkProviderType type, int ecpm);
    void onError(SdkProviderType type, ErrorMessage errorMessage);
    void onDownloadFinished(SdkProviderType type, int ecpm);
    void onInstallFinished(SdkProviderType type, int ecpm);
    void onLeftApplication(SdkProviderType type, int ecpm);
}

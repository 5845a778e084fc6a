/*
 * Callbacks for a splash ad, each tagged with its provider type. MangoProvider calls onLoad and
 * then onShow once the image fills the container, and onClose when the ad's duration has passed.
 */
package com.pelmebex.wakeupsdk.open.listener;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Splash ad events.
 */
public interface OnSplashAdListener {
    void onLoad(SdkProviderType type);
    void onClick(SdkProviderType type, int ecpm);
    void onShow(SdkProviderType type, int ecpm);
    void onClose(SdkProviderType type);
    void onError(SdkProviderType type, ErrorMessage errorMessage);
    void onDownloadFinished(SdkProviderType type, int ecpm);
    void onInstallFinished(SdkProviderType type, int ecpm);
    void onLeftApplication(SdkProviderType type, int ecpm);
}

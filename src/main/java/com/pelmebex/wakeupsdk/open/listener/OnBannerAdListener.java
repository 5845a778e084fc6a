/*
 * Callbacks a banner's provider reports, each tagged with the provider type. Each banner that
 * MangoProvider loads gives onLoad, then onViewCreated with the unattached view, then onShow, and
 * onClick on every tap, or onError when the request fails.
 */
package com.pelmebex.wakeupsdk.open.listener;

import android.view.View;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

/**
 * Banner ad events.
 */
public interface OnBannerAdListener {
    void onLoad(SdkProviderType type);
    void onClick(SdkProviderType type, int ecpm, View view);
    void onShow(SdkProviderType type, int ecpm, View view);
    void onClose(SdkProviderType type, View view);
    void onViewCreated(SdkProviderType type, View view);
    void onError(SdkProviderType type, ErrorMessage errorMessage);
    void onDownloadFinished(SdkProviderType type, int ecpm);
    void onInstallFinished(SdkProviderType type, int ecpm);
    void onLeftApplication(SdkProviderType type, int ecpm);
}

/*
 * Callbacks for native express ads, each tagged with its provider type. MangoProvider's views fire
 * onRenderSuccess and onShow only when passed back through dispatchNativeExpressAdRender, and
 * onClick receives the view that was tapped.
 */
package com.pelmebex.wakeupsdk.open.listener;

import android.view.View;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import java.util.List;

/**
 * Native express ad events.
 */
public interface OnNativeExpressAdListener {
    /**
     * The list is untyped; MangoProvider fills it with one View per ad, in the order the server
     * returned them.
     */
    void onLoad(SdkProviderType type, List<?> views);
    void onRenderSuccess(SdkProviderType type, View view);
    void onRenderFail(SdkProviderType type, View view);
    void onClick(SdkProviderType type, View view, int ecpm);
    void onShow(SdkProviderType type, View view, int ecpm);
    void onPlayFinished(SdkProviderType type, int ecpm);
    void onError(SdkProviderType type, ErrorMessage errorMessage);
    void onDownloadFinished(SdkProviderType type, int ecpm);
    void onInstallFinished(SdkProviderType type, int ecpm);
    void onLeftApplication(SdkProviderType type, int ecpm);
}

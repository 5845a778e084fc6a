/* Stand-in for TogetherAd's full-screen video listener (ad library, not rebuilt). */
package com.zalbetia.togetherad.core.listener;

public interface FullVideoListener extends BaseListener {
    void onAdShow(String providerType);

    void onAdExpose(String providerType);

    void onAdVideoComplete(String providerType);

    void onAdClose(String providerType);
}

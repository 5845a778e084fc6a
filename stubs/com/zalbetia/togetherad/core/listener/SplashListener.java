/* Stand-in for TogetherAd's splash listener (ad library, not rebuilt). */
package com.zalbetia.togetherad.core.listener;

public interface SplashListener extends BaseListener {
    void onAdExpose(String providerType);

    void onAdDismissed(String providerType);
}

/* Stand-in for TogetherAd's interstitial listener (ad library, not rebuilt). */
package com.zalbetia.togetherad.core.listener;

import android.util.Log;

public interface InterListener extends BaseListener {
    void onAdClicked(String providerType);

    default void onAdExpose(String providerType) {
        Log.d("TogetherAd", "onAdExpose: " + providerType);
    }

    default void onAdClose(String providerType) {
        Log.d("TogetherAd", "onAdClose: " + providerType);
    }
}

/* Stand-in for TogetherAd's listener base (ad library, not rebuilt): the load events. */
package com.zalbetia.togetherad.core.listener;

import android.util.Log;

public interface BaseListener {
    void onAdStartRequest(String providerType);

    void onAdLoaded(String providerType);

    void onAdFailed(String providerType, String failedMsg);

    default void onAdFailedAll(String failedMsg) {
        Log.d("TogetherAd", "onAdFailedAll: " + failedMsg);
    }
}

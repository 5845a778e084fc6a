package org.cocos2dx.javascript.adkt

import android.util.Log
import com.zalbetia.togetherad.core.listener.SplashListener

/**
 * Hands a splash's TogetherAd events on to the app's listener, once per splash: loaded(0) when
 * the shown splash is dismissed, error(message) when every network has failed.
 */
class AdSplashListener(private val listener: AdManager.OnSplashListener) : SplashListener {
    override fun onAdStartRequest(providerType: String) {}

    override fun onAdLoaded(providerType: String) {}

    override fun onAdFailed(providerType: String, failedMsg: String?) {
        Log.d("TAG", "onAdFailed: $failedMsg")
    }

    override fun onAdFailedAll(failedMsg: String?) {
        listener.error(failedMsg)
    }

    override fun onAdExpose(providerType: String) {}

    override fun onAdDismissed(providerType: String) {
        listener.loaded(0)
    }
}

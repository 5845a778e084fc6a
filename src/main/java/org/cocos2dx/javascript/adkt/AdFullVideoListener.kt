/*
 * Adapts TogetherAd's full-screen video callbacks to AdManager.OnRewardListener. Load, per-network
 * failure, all-networks failure, video completion and close are forwarded; request start, show and
 * expose are dropped.
 */
package org.cocos2dx.javascript.adkt

import com.zalbetia.togetherad.core.listener.FullVideoListener

/**
 * Hands a full-screen video's TogetherAd events on to the app's listener.
 */
class AdFullVideoListener(private val listener: AdManager.OnRewardListener) : FullVideoListener {
    override fun onAdStartRequest(providerType: String) {}

    override fun onAdLoaded(providerType: String) {
        listener.loaded()
    }

    override fun onAdFailed(providerType: String, failedMsg: String?) {
        listener.error(providerType, failedMsg)
    }

    override fun onAdFailedAll(failedMsg: String?) {
        listener.errorAll(failedMsg)
    }

    override fun onAdShow(providerType: String) {}

    override fun onAdExpose(providerType: String) {}

    /**
     * success comes from the video completing, not from its show or close.
     */
    override fun onAdVideoComplete(providerType: String) {
        listener.success()
    }

    override fun onAdClose(providerType: String) {
        listener.close()
    }
}

/*
 * Wraps the ManGoSDK singleton for two jobs. initSDK initializes the SDK with the companion's app
 * id and key. showRewardVideo plays a rewarded video for the fixed post id and turns the SDK's
 * callbacks into calls on AdManager.OnRewardListener. Both methods fetch the SDK through
 * ManGoSDK.getInstance().
 */
package org.cocos2dx.javascript.adkt

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.pelmebex.wakeupsdk.ManGoSDK
import com.pelmebex.wakeupsdk.open.error.ErrorMessage
import com.pelmebex.wakeupsdk.open.listener.OnInitListener
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener
import com.pelmebex.wakeupsdk.provider.SdkProviderType
import org.cocos2dx.lib.Cocos2dxActivity

class MgAdSDK {
    companion object {
        val APP_ID = "YOUR_APP_ID"
        val APP_KEY = "YOUR_APP_KEY"
        val POST_ID = "YOUR_POST_ID"

        //#region 初始化
        /**
         * 初始化
         * @param context
         */
        fun initSDK(context: Context) {
            val manGoSDK = ManGoSDK.getInstance()
            // The init outcome is only logged, and nothing is returned to the caller, so callers
            // cannot tell whether init succeeded.
            manGoSDK.init(context, APP_ID, APP_KEY, object : OnInitListener {
                override fun onSuccess() {
                    Log.d("TAG", "onSuccess: 芒果SDK 初始化成功")
                }

                override fun onFail(errMsg: ErrorMessage?) {
                    Log.d("TAG", "onFail: 芒果SDK 初始化失败," + errMsg)
                }
            })
        }

        //#region 激励视频
        fun showRewardVideo(activity: Activity, listener: AdManager.OnRewardListener) {
            val manGoSDK = ManGoSDK.getInstance()
            // onError logs the error and shows a long toast on Cocos2dxActivity's context, not the
            // activity passed in. Reward, play end, close and error reach the listener.
            manGoSDK.rewardVideo(activity, POST_ID, object : OnRewardVideoListener {
                // Load, show, click, download and install events are ignored, and the ecpm values
                // they carry are dropped.
                override fun onLoad(sdkProviderType: SdkProviderType?) {

                }

                override fun onError(sdkProviderType: SdkProviderType?, errMsg: ErrorMessage?) {
                    Log.d("TAG", "onError: $sdkProviderType")
                    Log.d("TAG", "onError: $errMsg")
                    Toast.makeText(
                        Cocos2dxActivity.getContext(),
                        "失败原因：$errMsg",
                        Toast.LENGTH_LONG
                    ).show()
                    // The provider is always reported as MG whatever sdkProviderType holds. The
                    // message is null when errMsg is null, because of the safe call.
                    listener.error(AdProviderType.MG.type, errMsg?.toString())
                }

                override fun onShow(sdkProviderType: SdkProviderType?, ecpm: Int) {

                }

                override fun onClick(sdkProviderType: SdkProviderType?, ecpm: Int) {

                }

                override fun onDownloadFinished(sdkProviderType: SdkProviderType?, ecpm: Int) {

                }

                override fun onInstallFinished(sdkProviderType: SdkProviderType?, ecpm: Int) {

                }

                // The reward is signalled apart from playback: rewardVerify fires on onReward,
                // while success fires only on onPlayFinished, so a listener may see either one
                // without the other.
                override fun onReward(sdkProviderType: SdkProviderType?) {
                    listener.rewardVerify()
                }

                override fun onClose(sdkProviderType: SdkProviderType?) {
                    listener.close()
                }

                override fun onPlayFinished(sdkProviderType: SdkProviderType?, ecpm: Int) {
                    listener.success()
                }

                // Leaving the app during the ad is not passed to the listener.
                override fun onLeftApplication(sdkProviderType: SdkProviderType?, ecpm: Int) {}


            })
        }

    }
}

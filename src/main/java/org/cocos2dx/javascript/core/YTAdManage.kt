/*
 * Picks an ad platform and slot alias, loads a rewarded or full-screen video through one shared
 * AdManager, and plays it on request. loadAdVideo(listener) first asks GameLogicUtil for a server
 * slot: a returned AdPointBean goes to loadAdSdk, while a null result or either failure callback
 * goes to loadAdLocal, and both paths end in loadAdVideo(platform, alias). All state lives in the
 * companion object, and onRewardListener updates the flags from AdManager callbacks before
 * forwarding each one to the caller. loadAdVideo(listener) must run before any callback arrives,
 * because mOnRewardListener is lateinit.
 */
package org.cocos2dx.javascript.core

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import java.util.Random
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.AppKtApplication
import org.cocos2dx.javascript.adkt.AdManager
import org.cocos2dx.javascript.bean.AdPointBean
import org.cocos2dx.javascript.http.GameLogicUtil
import org.cocos2dx.javascript.track.TrackEventCode
import org.cocos2dx.lib.Cocos2dxActivity

class YTAdManage {

    companion object {

        /**
         * This single instance does every load and play; playAdReward and playAdFullVideo get no
         * slot arguments here, so they rely on the earlier load made on this same instance.
         */
        val adManager = AdManager()

        /**
         * Set by loadAdVideo(listener), and a later call replaces it. Reading it before the first
         * set throws UninitializedPropertyAccessException.
         */
        lateinit var mOnRewardListener: AdManager.OnRewardListener

        /**
         * Empty means no errorAll since the last loaded(). While it is non-empty, playAdVideo
         * shows this text instead of the video.
         */
        var errMsg: String = ""
        var isLoaded = false // 广告是好加载
        var isRewarded = false // set by a full play or a reward verify after the last loaded()
        var mPlatform: String = "" // 广告平台
        var mAlias: String = "" // 广告别名


        /**
         * For example, 0 and 3 give CSJ, 1 and 4 give GDT, 2 and 5 give BAIDU. The else branch is
         * reached only by a negative remainder, which appears once the counter overflows Int.
         */
        var index = 0 // 随机

        /**
         * 判断广告是否加载好了
         */
        val onRewardListener = object : AdManager.OnRewardListener {
            // Starts a fresh round for the new ad, so close() judges only events that arrive after
            // this load.
            override fun loaded() {
                isLoaded = true
                isRewarded = false
                errMsg = ""
                mOnRewardListener.loaded()
            }

            override fun success() {
                isRewarded = true
                mOnRewardListener.success()
            }

            // Per-platform errors are only forwarded and change no flags here.
            override fun error(platform: String, err: String?) {
                mOnRewardListener.error(platform, err)
            }

            override fun errorAll(err: String?) {
                // err!! throws if AdManager passes null. The caller gets platform, alias and error
                // joined by commas, e.g. "GDT,ad_reward_7,timeout". isLoaded is left as it was.
                errMsg = err!!
                mOnRewardListener.errorAll(mPlatform + "," + mAlias + "," + errMsg)
            }

            override fun close() {
                // The caller is notified before either toast is shown.
                mOnRewardListener.close()
                // The reward message needs a full play or a reward verify, and no errorAll, since
                // the last loaded(); a video closed early gets the failure message.
                if (TextUtils.isEmpty(errMsg) && isRewarded)
                    Toast.makeText(AppActivity.app, "恭喜您，成功获得奖励+1", Toast.LENGTH_LONG).show()
                else
                    Toast.makeText(AppActivity.app, "很抱歉，奖励领取失败", Toast.LENGTH_LONG).show()
            }

            override fun rewardVerify() {
                isRewarded = true
                mOnRewardListener.rewardVerify()
                Toast.makeText(AppActivity.app, "奖励已到账", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * 加载广告视频
         */
        fun loadAdVideo(listener: AdManager.OnRewardListener) {
            mOnRewardListener = listener

            val context = Cocos2dxActivity.getContext()
            GameLogicUtil.gameLogicLoadVideo(context, object : GameLogicUtil.LoadVideoCallBack {
                override fun onSuccess(adPoint: AdPointBean?) {
                    // 有后台点位配置就用后台的，否则使用本地的
                    if (adPoint == null) {
                        loadAdLocal()
                    } else {
                        loadAdSdk(adPoint)
                    }
                }

                override fun onFailed(code: Int) = loadAdLocal()

                override fun onServerFailed() = loadAdLocal()
            })
        }

        /**
         * 随机调用本地平台播放广告
         */
        fun loadAdLocal() {

            val platform: String
            var alias: String = ""

            // The alias stays "" when the chosen platform has no keys, and loadAdVideo then
            // matches neither prefix, so nothing loads.
            when (index % 3) {
                0 -> {
                    platform = "CSJ"
                    if (AppKtApplication.csjRewardMapKey.size > 0) {
                        // A new Random is created per call; the key is picked uniformly from the
                        // whole list.
                        val next = Random().nextInt(AppKtApplication.csjRewardMapKey.size)
                        alias = "ad_reward_" + AppKtApplication.csjRewardMapKey[next]
                    }
                }
                1 -> {
                    platform = "GDT"
                    if (AppKtApplication.gdtRewardMapKey.size > 0) {
                        val next = Random().nextInt(AppKtApplication.gdtRewardMapKey.size)
                        alias = "ad_reward_" + AppKtApplication.gdtRewardMapKey[next]
                    } else if (AppKtApplication.gdtFullVideoMapKey.size > 0) {
                        val next = Random().nextInt(AppKtApplication.gdtFullVideoMapKey.size)
                        alias = "ad_full_video_" + AppKtApplication.gdtFullVideoMapKey[next]
                    }
                }
                2 -> {
                    platform = "BAIDU"
                    if (AppKtApplication.baiduRewardMapKey.size > 0) {
                        val next = Random().nextInt(AppKtApplication.baiduRewardMapKey.size)
                        alias = "ad_reward_" + AppKtApplication.baiduRewardMapKey[next]
                    } else if (AppKtApplication.baiduFullVideoMapKey.size > 0) {
                        val next = Random().nextInt(AppKtApplication.baiduFullVideoMapKey.size)
                        alias = "ad_full_video_" + AppKtApplication.baiduFullVideoMapKey[next]
                    }
                }
                else -> {
                    platform = "CSJ"
                    if (AppKtApplication.csjRewardMapKey.size > 0) {
                        val next = Random().nextInt(AppKtApplication.csjRewardMapKey.size)
                        alias = "ad_reward_" + AppKtApplication.csjRewardMapKey[next]
                    } else if (AppKtApplication.gdtFullVideoMapKey.size > 0) {
                        val next = Random().nextInt(AppKtApplication.gdtFullVideoMapKey.size)
                        alias = "ad_full_video_" + AppKtApplication.gdtFullVideoMapKey[next]
                    }
                }
            }
            // Advanced after each pick, even a failed one, so the next local load moves on to the
            // next platform.
            index++

            loadAdVideo(platform, alias)
        }

        /**
         * 根据后台广告sdk key 配置如果有 就用后台的 否则使用本地的
         */
        fun loadAdSdk(adPoint: AdPointBean) {
            var platform: String = adPoint.platform
            var alias: String = ""
            // This is a substring test against the constant: a type such as "reward" or
            // "Ad_Reward" matches, and so does an empty type. type!! throws when type is null.
            if ("ad_reward".toUpperCase().contains(adPoint.type!!.toUpperCase())) {
                alias = "ad_reward_${adPoint.appId}"
            } else if ("ad_full_video".toUpperCase().contains(adPoint.type!!.toUpperCase())) {
                alias = "ad_full_video_${adPoint.appId}"
            } else if (AppKtApplication.gdtRewardMapKey.size > 0) {
                // The fallback takes the first GDT key, and GDT as the platform.
                platform = "GDT"
                alias = "ad_reward_" + AppKtApplication.gdtRewardMapKey[0]
            } else if (AppKtApplication.gdtFullVideoMapKey.size > 0) {
                platform = "GDT"
                alias = "ad_full_video_" + AppKtApplication.gdtFullVideoMapKey[0]
            } else {
                // After this toast, loadAdVideo still runs with an empty alias, which loads
                // nothing.
                Toast.makeText(AppActivity.app, "奖励再来的路上了，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            loadAdVideo(platform, alias)
        }

        /**
         * 加载sdk
         */
        fun loadAdVideo(platform: String, alias: String) {
            Log.d("TAG", "loadAdVideo: 最终加载广告视频$platform,$alias")
            // These are stored before the load so that playAdVideo and errorAll can use the alias
            // and platform.
            mPlatform = platform
            mAlias = alias
            Log.d("TAG", "loadAdVideo: $mPlatform,$mAlias")

            // 加载视频
            if (alias.contains("ad_reward")) {
                adManager.loadAdReward(AppActivity.app, mPlatform, mAlias, onRewardListener)
            } else if (alias.contains("ad_full_video")) {
                // The full-video load takes no platform argument, unlike the rewarded load.
                adManager.loadAdFullVideo(AppActivity.app, mAlias, onRewardListener)
            }
        }

        /**
         * 播放广告视频
         */
        fun playAdVideo() {
            // Returns before errMsg is checked, so a load that has not finished shows only the
            // waiting toast.
            if (!isLoaded) {
                AppActivity.app.runOnUiThread {
                    Toast.makeText(AppActivity.app, "广告正在加载中，请稍后重试", Toast.LENGTH_SHORT).show()
                }
                return
            }

            // On this path isLoaded and errMsg are kept, so every further call shows the same
            // error until the next loaded() clears it.
            if (!TextUtils.isEmpty(errMsg)) {
                AppActivity.app.runOnUiThread {
                    Toast.makeText(AppActivity.app, errMsg, Toast.LENGTH_SHORT).show()
                }
            } else {
                // 每次广告播放前统计
                if (mAlias.contains("ad_reward")) {
                    // Tracking is posted before the ad is shown, so it counts attempts rather than
                    // completions.
                    GameLogicUtil.postTrackRecord(
                        Cocos2dxActivity.getContext(),
                        TrackEventCode.REWARD.eventCode,
                        mAlias
                    )
                    // Only "MG" passes the alias and listener at show time; the other platforms
                    // play what was loaded earlier.
                    if (TextUtils.equals("MG", mPlatform)) {
                        Log.d("TAG", "showAdVideo: 加载芒果激励视频")
                        adManager.showAdRewardPro(AppActivity.app, mAlias, onRewardListener)
                    } else {
                        adManager.playAdReward()
                    }
                } else {
                    GameLogicUtil.postTrackRecord(
                        Cocos2dxActivity.getContext(),
                        TrackEventCode.FULL_VIDEO.eventCode,
                        mAlias
                    )
                    adManager.playAdFullVideo()
                }
                // Cleared right after starting playback, so a second play needs a new loaded()
                // first.
                errMsg = ""
                isLoaded = false
            }
        }
    }

}

/*
 * Sets up several ad SDKs and runs splash, interstitial, rewarded and full-screen video ads. init
 * reads position ids from saved preferences, or falls back to built-in id lists. It groups them
 * per provider into maps keyed "adType_positionId", appends each id to the matching list on
 * AppKtApplication, and hands the maps to each SDK through initAdSdk. Each show or load method
 * builds a provider map from its arguments and gives it to a TogetherAd helper, whose callbacks
 * are passed on to the caller's listener. Rewarded and full video ads take two steps: a load call
 * stores the helper in a field, and a later play call shows it.
 */
package org.cocos2dx.javascript.adkt

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.zalbetia.togetherad.baidu.TogetherAdBaidu
import com.zalbetia.togetherad.core.helper.AdHelperFullVideo
import com.zalbetia.togetherad.core.helper.AdHelperInter
import com.zalbetia.togetherad.core.helper.AdHelperReward
import com.zalbetia.togetherad.core.helper.AdHelperSplash
import com.zalbetia.togetherad.core.listener.InterListener
import com.zalbetia.togetherad.core.listener.RewardListener
import com.zalbetia.togetherad.csj.TogetherAdCsj
import com.zalbetia.togetherad.gdt.TogetherAdGdt
import com.zalbetia.togetherad.gdt.R

import org.cocos2dx.javascript.AppKtApplication
import org.cocos2dx.javascript.util.SharedPreferencesUtils

/**
 * Holds one helper per ad kind that needs a separate show step. Each new load replaces the
 * previous helper, so only the latest loaded ad can be played.
 */
class AdManager {
    private lateinit var preferences: SharedPreferencesUtils
    /**
     * lateinit, so calling playAdReward before any loadAdReward has built a helper throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adHelperReward: AdHelperReward
    private lateinit var adHelperInter: AdHelperInter
    /**
     * Set only by loadAdFullVideo. playAdFullVideo throws if it runs first.
     */
    private lateinit var adHelperFullVideo: AdHelperFullVideo

    /**
     * Must run before any show or load call, since the SDKs receive their position id maps here. A
     * null or empty saved list takes the localInit path. Otherwise only the parsed ids are used,
     * with no built-in ids mixed in. Calling it again appends the same ids to the AppKtApplication
     * lists a second time.
     */
    fun init(context: Context) {
        preferences = SharedPreferencesUtils(context)
        val data = preferences.getIdMap()
        val idMapCsj = mutableMapOf<String, String>()
        val idMapGDT = mutableMapOf<String, String>()
        val idMapMG = mutableMapOf<String, String>()
        val idMapBaidu = mutableMapOf<String, String>()
        if (!data.isNullOrEmpty()) {
            for (s in data) {
                print(s)
                // Each entry is "PLATFORM,adType,positionId"; only the first matching ad type is used
                val split = s.split(",")
                // Entries with fewer than three comma fields are skipped, and fields past the
                // third are ignored, so "GDT,ad_reward,123,x" still registers 123. The platform
                // name must match exactly, including case.
                if (split.size >= 3) {
                    if (TextUtils.equals("CSJ", split[0])) {
                        // The check asks whether the given type is a substring of the full type
                        // name, ignoring case, and the branches are tried in the order splash,
                        // inter, reward, full video. So "reward" and "AD_REWARD" both pick reward,
                        // while "ad" or an empty type matches splash first. A type that matches
                        // none of them adds nothing.
                        if ("ad_splash".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_splash_" + split[2]
                            idMapCsj[key] = split[2]
                            AppKtApplication.csjSplashMapKey.add(split[2])
                        } else if ("ad_inter".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_inter_" + split[2]
                            idMapCsj[key] = split[2]
                            AppKtApplication.csjInterMapKey.add(split[2])
                        } else if ("ad_reward".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_reward_" + split[2]
                            idMapCsj[key] = split[2]
                            AppKtApplication.csjRewardMapKey.add(split[2])
                        } else if ("ad_full_video".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_full_video_" + split[2]
                            idMapCsj[key] = split[2]
                            AppKtApplication.csjFullVideoMapKey.add(split[2])
                        }
                    } else if (TextUtils.equals("GDT", split[0])) {
                        if ("ad_splash".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_splash_" + split[2]
                            idMapGDT[key] = split[2]
                            AppKtApplication.gdtSplashMapKey.add(split[2])
                        } else if ("ad_inter".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_inter_" + split[2]
                            idMapGDT[key] = split[2]
                            AppKtApplication.gdtInterMapKey.add(split[2])
                        } else if ("ad_reward".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_reward_" + split[2]
                            idMapGDT[key] = split[2]
                            AppKtApplication.gdtRewardMapKey.add(split[2])
                        } else if ("ad_full_video".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_full_video_" + split[2]
                            idMapGDT[key] = split[2]
                            AppKtApplication.gdtFullVideoMapKey.add(split[2])
                        }
                    } else if (TextUtils.equals("BAIDU", split[0])) {
                        if ("ad_splash".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_splash_" + split[2]
                            idMapBaidu[key] = split[2]
                            AppKtApplication.baiduSplashMapKey.add(split[2])
                        } else if ("ad_inter".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_inter_" + split[2]
                            idMapBaidu[key] = split[2]
                            AppKtApplication.baiduInterMapKey.add(split[2])
                        } else if ("ad_reward".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_reward_" + split[2]
                            idMapBaidu[key] = split[2]
                            AppKtApplication.baiduRewardMapKey.add(split[2])
                        } else if ("ad_full_video".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_full_video_" + split[2]
                            idMapBaidu[key] = split[2]
                            AppKtApplication.baiduFullVideoMapKey.add(split[2])
                        }
                    } else if (TextUtils.equals("MG", split[0])) {
                        if ("ad_reward".toUpperCase().contains(split[1].toUpperCase())) {
                            val key = "ad_reward_" + split[2]
                            idMapMG[key] = split[2]
                            AppKtApplication.mgRewardMapKey.add(split[2])
                        }
                    }
                }
            }
            Log.d("TAG", "onCreate: $idMapGDT")
            // The MG map is passed along here, but initAdSdk only logs it.
            initAdSdk(context, idMapCsj, idMapGDT, idMapMG, idMapBaidu)
        } else {
            localInit(context, idMapCsj, idMapGDT, idMapMG, idMapBaidu)
        }
    }

    /**
     * Example: adType "ad_reward" with keys ["a", "b"] puts ad_reward_a→a and ad_reward_b→b into
     * idMap and appends a and b to mapKey. An existing map key is overwritten, but mapKey gets the
     * value again on every call.
     */
    fun putMapAndKeys(
        keys: Array<String>,
        idMap: MutableMap<String, String>,
        adType: String,
        mapKey: MutableList<String>
    ) {
        for (value in keys) {
            val key = "${adType}_$value"
            idMap[key] = value
            mapKey.add(value)
        }
    }

    /**
     * Fills the CSJ reward, GDT splash and reward, and Baidu splash and reward slots from fixed
     * lists. No CSJ splash, inter or full video ids are added, and idMapMG stays empty.
     */
    fun localInit(
        context: Context,
        idMapCsj: MutableMap<String, String>,
        idMapGDT: MutableMap<String, String>,
        idMapMG: MutableMap<String, String>,
        idMapBaidu: MutableMap<String, String>
    ) {
        val csjRewardKeys = arrayOf("947715606", "947715603", "947715578")
        putMapAndKeys(csjRewardKeys, idMapCsj, "ad_reward", AppKtApplication.csjRewardMapKey)
        Log.d("TAG", "localInit: " + AppKtApplication.csjRewardMapKey)

        val gdtSplashKeys = arrayOf("8062962856176299")
        putMapAndKeys(gdtSplashKeys, idMapGDT, "ad_splash", AppKtApplication.gdtSplashMapKey)

        val gdtRewardKeys = arrayOf(
            "6072764816673528",
            "3012863856576678",
            "4032866816074884",
            "6052268876083060",
            "1032062836082340",
            "5042769856687357",
            "8082862896681613",
            "7042581329240180",
            "8092986309749201",
            "4002785319048232"
        )
        putMapAndKeys(gdtRewardKeys, idMapGDT, "ad_reward", AppKtApplication.gdtRewardMapKey)

        val baiduSplashKeys = arrayOf("7810168")
        putMapAndKeys(baiduSplashKeys, idMapBaidu, "ad_splash", AppKtApplication.baiduSplashMapKey)

        val baiduRewardKeys = arrayOf("7810163", "7810165", "7810166", "7883367", "7883368", "7883369")
        putMapAndKeys(baiduRewardKeys, idMapBaidu, "ad_reward", AppKtApplication.baiduRewardMapKey)

        initAdSdk(context, idMapCsj, idMapGDT, idMapMG, idMapBaidu)
    }

    /**
     * Each SDK is initialised with its provider type string and app id before its id map is set.
     * The ads can then be requested by the "adType_positionId" keys built above.
     */
    fun initAdSdk(
        context: Context,
        idMapCsj: MutableMap<String, String>,
        idMapGDT: MutableMap<String, String>,
        idMapMG: Map<String, String>?,
        idMapBaidu: MutableMap<String, String>
    ) {
        // The app name comes from the app_name string resource in the R class imported from the
        // GDT package.
        TogetherAdCsj.init(
            context,
            AdProviderType.CSJ.type,
            "YOUR_CSJ_APP_ID",
            context.getString(R.string.app_name)
        )
        TogetherAdCsj.setIdMapCsj(idMapCsj)

        TogetherAdGdt.init(context, AdProviderType.GDT.type, "YOUR_GDT_APP_ID")
        TogetherAdGdt.setIdMapGDT(idMapGDT)

        TogetherAdBaidu.init(context, AdProviderType.BAIDU.type, "YOUR_BAIDU_APP_ID")
        TogetherAdBaidu.setIdMapBaidu(idMapBaidu)

        // idMapMG is only logged. No MG SDK setup happens in this method.
        if (idMapMG != null) {
            Log.d("TAG", "initAdSdk: $idMapMG")
        }
    }

    fun showAdSplash(
        activity: Activity,
        platform: String,
        alias: String,
        adContainer: ViewGroup,
        listener: OnSplashListener
    ) {
        // With no platform, CSJ gets 0 and GDT and Baidu get 1. A non-empty platform sets all
        // three to 0, then sets 1 only for the exact name CSJ, GDT or BAIDU. Any other name, such
        // as "csj" or "MG", leaves all three at 0. The map is built fresh on each call, so a
        // choice never carries over.
        val providers: MutableMap<String, Int> = linkedMapOf<String, Int>(
            AdProviderType.CSJ.type to 0,
            AdProviderType.GDT.type to 1,
            AdProviderType.BAIDU.type to 1
        )
        if (!TextUtils.isEmpty(platform)) {
            providers.put(AdProviderType.CSJ.type, 0)
            providers.put(AdProviderType.GDT.type, 0)
            providers.put(AdProviderType.BAIDU.type, 0)
            if (TextUtils.equals("CSJ", platform)) {
                providers.put(AdProviderType.CSJ.type, 1)
            }
            if (TextUtils.equals("GDT", platform)) {
                providers.put(AdProviderType.GDT.type, 1)
            }
            if (TextUtils.equals("BAIDU", platform)) {
                providers.put(AdProviderType.BAIDU.type, 1)
            }
        }
        Log.d("TAG", "showAdSplash: $providers")
        // Nothing is stored in a field, so a splash needs no later play call. Results reach the
        // listener through AdSplashListener.
        AdHelperSplash.show(
            activity,
            alias,
            providers,
            adContainer, //广告的父布局
            AdSplashListener(listener) //广告回调
        )
    }

    /**
     * Loads the ad and shows it at once from onAdLoaded, so on success the caller gets no separate
     * load signal. The provider selection follows the same rule as showAdSplash.
     */
    fun showAdInter(
        activity: Activity,
        platform: String,
        alias: String,
        listener: OnSplashListener
    ) {
        val providers: MutableMap<String, Int> = linkedMapOf<String, Int>(
            AdProviderType.CSJ.type to 0,
            AdProviderType.GDT.type to 1,
            AdProviderType.BAIDU.type to 1
        )
        if (!TextUtils.isEmpty(platform)) {
            providers.put(AdProviderType.CSJ.type, 0)
            providers.put(AdProviderType.GDT.type, 0)
            providers.put(AdProviderType.BAIDU.type, 0)
            if (TextUtils.equals("CSJ", platform)) {
                providers.put(AdProviderType.CSJ.type, 1)
            }
            if (TextUtils.equals("GDT", platform)) {
                providers.put(AdProviderType.GDT.type, 1)
            }
            if (TextUtils.equals("BAIDU", platform)) {
                providers.put(AdProviderType.BAIDU.type, 1)
            }
        }
        Log.d("TAG", "showAdInter: $providers")
        // The field must be assigned before load() runs, because onAdLoaded reads adHelperInter to
        // show the ad.
        adHelperInter = AdHelperInter(
            activity,
            alias,
            providers,
            object : InterListener {
                override fun onAdStartRequest(providerType: String) {}
                override fun onAdLoaded(providerType: String) {
                    adHelperInter.show()
                }

                override fun onAdClicked(providerType: String) {}
                override fun onAdClose(providerType: String) {
                    super.onAdClose(providerType)
                }

                override fun onAdExpose(providerType: String) {
                    super.onAdExpose(providerType)
                }

                // Fires for each provider that fails. The all-provider failure arrives through
                // onAdFailedAll, which reports it as loaded(1000) rather than through error.
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    listener.error(failedMsg)
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    super.onAdFailedAll(failedMsg)
                    listener.loaded(1000)
                }
            }
        )
        adHelperInter.load()
    }

    fun loadAdReward(
        activity: Activity,
        platform: String,
        alias: String,
        listener: OnRewardListener
    ) {
        // All three providers start at 1. A non-empty platform follows the showAdSplash rule, with
        // MG handled separately below.
        val providers: MutableMap<String, Int> = linkedMapOf<String, Int>(
            AdProviderType.CSJ.type to 1,
            AdProviderType.GDT.type to 1,
            AdProviderType.BAIDU.type to 1
        )
        if (!TextUtils.isEmpty(platform)) {
            providers.put(AdProviderType.CSJ.type, 0)
            providers.put(AdProviderType.GDT.type, 0)
            providers.put(AdProviderType.BAIDU.type, 0)
            if (TextUtils.equals("CSJ", platform)) {
                providers.put(AdProviderType.CSJ.type, 1)
            }
            if (TextUtils.equals("GDT", platform)) {
                providers.put(AdProviderType.GDT.type, 1)
            }
            if (TextUtils.equals("BAIDU", platform)) {
                providers.put(AdProviderType.BAIDU.type, 1)
            }
            // For "MG", an MG entry is added to the map, but no helper is built. listener.loaded()
            // fires at once and the method returns, leaving adHelperReward as it was. A
            // playAdReward after this shows the previous helper, or throws if none was ever built.
            if (TextUtils.equals("MG", platform)) {
                providers.put(AdProviderType.MG.type, 1)
                listener.loaded()
                return
            }
        }

        // Each listener call comes from one helper callback. onAdVideoComplete maps to success and
        // onAdRewardVerify to rewardVerify, so a full watch can produce both calls.
        adHelperReward = AdHelperReward(
            activity,
            alias,
            providers,
            object : RewardListener {
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    // 广告加载失败的回调
                    listener.error(providerType, failedMsg)
                }

                override fun onAdStartRequest(providerType: String) {}

                override fun onAdLoaded(providerType: String) {
                    listener.loaded()
                } // 加载成功的回调

                override fun onAdVideoCached(provider: String) {
                }

                override fun onAdShow(provider: String) {}
                override fun onAdExpose(provider: String) {}
                override fun onAdClicked(provider: String) {}

                override fun onAdRewardVerify(provider: String) {
                    listener.rewardVerify()
                }

                override fun onAdVideoComplete(provider: String) {
                    listener.success()
                }

                override fun onAdClose(provider: String) {
                    listener.close()
                }

                // The default handling runs first. Then the caller gets errorAll, which is
                // separate from the per-provider error calls above.
                override fun onAdFailedAll(failedMsg: String?) {
                    super.onAdFailedAll(failedMsg)
                    listener.errorAll(failedMsg)
                }
            })
        adHelperReward.load()
    }

    /**
     * Shows whatever helper the latest loadAdReward that got past the MG return stored.
     */
    fun playAdReward() {
        adHelperReward.show()
    }

    /**
     * alias is accepted but not passed to the MG call.
     */
    fun showAdRewardPro(
        activity: Activity,
        alias: String,
        listener: OnRewardListener
    ) {
        // Goes straight to the MG SDK, which reports to the listener. No TogetherAd helper is built.
        MgAdSDK.showRewardVideo(activity, listener)
    }

    /**
     * Always offers CSJ and GDT at 1, with no platform choice and no Baidu. Events reach the
     * listener through AdFullVideoListener.
     */
    fun loadAdFullVideo(
        activity: Activity,
        alias: String,
        listener: OnRewardListener
    ) {
        adHelperFullVideo = AdHelperFullVideo(
            activity,
            alias,
            mapOf(
                AdProviderType.CSJ.type to 1,
                AdProviderType.GDT.type to 1
            ),
            AdFullVideoListener(listener)
        )
        adHelperFullVideo.load()
    }

    /**
     * Shows the helper stored by the latest loadAdFullVideo.
     */
    fun playAdFullVideo() {
        adHelperFullVideo.show()
    }

    interface OnLoadAdListener {
        fun success()
        fun failed()
    }

    /**
     * The loadAdReward path fires each of these from one matching helper callback. The MG path
     * fires only loaded.
     */
    interface OnRewardListener {
        fun loaded()
        fun success()
        fun close()
        fun error(platform: String, err: String?)
        fun errorAll(err: String?)
        fun rewardVerify()
    }

    /**
     * Shared by splash and interstitial ads. showAdInter calls loaded(1000) when every provider
     * has failed.
     */
    interface OnSplashListener {
        fun loaded(result: Int)
        fun error(err: String?)
    }
}

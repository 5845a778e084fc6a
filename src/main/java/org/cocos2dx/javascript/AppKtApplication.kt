/*
 * Sets the app up at launch: AdManager and MgAdSDK, then the device login. It then asks the game
 * server for the app's ad points and stores them as "platform,type,appId" strings through
 * SharedPreferencesUtils. The companion's per-network, per-format key lists are process-wide and
 * mutable, and they start empty.
 */
package org.cocos2dx.javascript

import android.app.Application
import org.cocos2dx.javascript.adkt.AdManager
import org.cocos2dx.javascript.adkt.MgAdSDK
import org.cocos2dx.javascript.bean.GameLogicInitBean
import org.cocos2dx.javascript.http.GameLogicUtil
import org.cocos2dx.javascript.util.SharedPreferencesUtils

class AppKtApplication : Application() {
    companion object {
        val csjSplashMapKey = mutableListOf<String>()
        val csjInterMapKey = mutableListOf<String>()
        val csjRewardMapKey = mutableListOf<String>()
        val csjFullVideoMapKey = mutableListOf<String>()
        val gdtSplashMapKey = mutableListOf<String>()
        val gdtInterMapKey = mutableListOf<String>()
        val gdtRewardMapKey = mutableListOf<String>()
        val gdtFullVideoMapKey = mutableListOf<String>()
        val baiduSplashMapKey = mutableListOf<String>()
        val baiduInterMapKey = mutableListOf<String>()
        val baiduRewardMapKey = mutableListOf<String>()
        val baiduFullVideoMapKey = mutableListOf<String>()
        val mgRewardMapKey = mutableListOf<String>()
    }

    override fun onCreate() {
        super.onCreate()
        AdManager().init(this)
        MgAdSDK.initSDK(this)
        GameLogicUtil.gameLoginDeviceLogin(this)
        GameLogicUtil.gameLogicInit(this, object : GameLogicUtil.InitCallBack {
            // The server's ad points are kept for the next start, whose AdManager.init reads them.
            override fun onSuccess(data: GameLogicInitBean?) {
                // A null reply or null adPoints stores nothing and keeps the earlier set. An empty
                // list replaces it with an empty set.
                val points = data?.adPoints ?: return
                // For example, platform CSJ, type ad_reward and appId 123 become
                // "CSJ,ad_reward,123". A null type or appId is written as the text null, and
                // duplicate points collapse into one entry.
                SharedPreferencesUtils(this@AppKtApplication)
                    .setIdMap(points.map { "${it.platform},${it.type},${it.appId}" }.toSet())
            }

            // On failure the stored points stay as they were.
            override fun onFailed() {
            }
        })
    }
}

/*
 * Robolectric tests of AdManager: each test stores "platform,type,id" strings through
 * SharedPreferencesUtils and calls manager.init on a fresh AppActivity. It then checks the static
 * key lists on AppKtApplication and the listener callbacks that the reward, interstitial and
 * splash calls produce through TogetherAd's helpers. Both listeners append short strings to one
 * events list, so a test asserts the whole sequence in order.
 */
package org.cocos2dx.javascript.adkt

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.AppKtApplication
import org.cocos2dx.javascript.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {
    private val events = mutableListOf<String>()
    private val splash = object : AdManager.OnSplashListener {
        override fun loaded(result: Int) { events += "loaded $result" }
        override fun error(err: String?) { events += "error" }
    }
    private val reward = object : AdManager.OnRewardListener {
        override fun loaded() { events += "loaded" }
        override fun success() {}
        override fun close() {}
        override fun error(platform: String, err: String?) { events += "error $platform" }
        override fun errorAll(err: String?) { events += "errorAll" }
        override fun rewardVerify() {}
    }
    private val manager = AdManager()
    private lateinit var activity: AppActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // init fills these static lists, so entries left from an earlier test would change the
        // sizes asserted below.
        keyLists().forEach { it.clear() }
    }

    /**
     * Reads every List-typed field of AppKtApplication by reflection, and get(null) means each
     * such field must be static.
     */
    private fun keyLists() = AppKtApplication::class.java.declaredFields
        .filter { List::class.java.isAssignableFrom(it.type) }
        .map { it.isAccessible = true; it.get(null) as MutableList<*> }

    private fun init(vararg ids: String) {
        SharedPreferencesUtils(activity).setIdMap(ids.toSet())
        manager.init(activity)
    }

    @Test
    fun initFillsKeyListsAndIdMapsFromStoredOrBuiltInIds() {
        // Seven entries and four kept. The X platform, the GDT entry with no id and the MG splash
        // add nothing, while the upper-case AD_INTER still reaches the GDT inter list.
        init("CSJ,splash,11", "GDT,AD_INTER,22", "BAIDU,ad_full_video,33", "MG,ad_reward,44",
            "MG,ad_splash,55", "X,ad_reward,66", "GDT,ad_reward")
        with(AppKtApplication) {
            assertEquals(listOf("11", "22", "33", "44"),
                listOf(csjSplashMapKey, gdtInterMapKey, baiduFullVideoMapKey, mgRewardMapKey).flatten())
        }
        assertEquals(4, keyLists().sumOf { it.size })
        manager.loadAdReward(activity, "GDT", "ad_inter_22", reward)

        keyLists().forEach { it.clear() }
        // With an empty stored set, init falls back to built-in ids, 21 of them across the lists.
        init()
        assertEquals(listOf("947715606", "947715603", "947715578"), AppKtApplication.csjRewardMapKey)
        assertEquals(21, keyLists().sumOf { it.size })
        manager.loadAdReward(activity, "BAIDU", "ad_reward_7810163", reward)
        manager.loadAdReward(activity, "GDT", "ad_inter_22", reward)
        // The three reward loads give these events. ad_inter_22 loads on GDT under the first ids,
        // and the BAIDU alias is among the built-in ids. After the reset, GDT lacks ad_inter_22,
        // so GDT fails and then all fail.
        assertEquals(listOf("loaded", "loaded", "error gdt", "errorAll"), events)
    }

    @Test
    fun interShowsOnceLoadedAndReports1000WhenAllFail() {
        init("GDT,ad_inter,22")
        manager.showAdInter(activity, "GDT", "ad_inter_22", splash)
        // The interstitial reports only its expose, which the listener's default logs under
        // TogetherAd, and the splash listener hears nothing.
        assertTrue(ShadowLog.getLogsForTag("TogetherAd").any { it.msg == "onAdExpose: gdt" })
        assertEquals(listOf<String>(), events)
        manager.showAdInter(activity, "", "ad_inter_99", splash)
        // With no platform and an alias no network has, two networks fail in turn, and the
        // all-failed case arrives as loaded 1000.
        assertEquals(listOf("error", "error", "loaded 1000"), events)
    }

    @Test
    fun splashUsesOnlyThePlatformOrTheDefaultWeights() {
        init("CSJ,ad_splash,7", "GDT,ad_splash,7")
        val container = FrameLayout(activity)
        for ((platform, shown) in listOf("CSJ" to "Ad csj", "" to "Ad gdt")) {
            manager.showAdSplash(activity, platform, "ad_splash_7", container, splash)
            // CSJ named explicitly shows the CSJ placeholder. An empty platform picks GDT by the
            // default weights, although CSJ has the id too.
            assertEquals(shown, (container.getChildAt(0) as TextView).text.toString())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, container.childCount)
        }
        manager.showAdSplash(activity, "BAIDU", "ad_splash_7", container, splash)
        // Each dismissed splash is reported as loaded 0, and BAIDU, with no ad_splash_7 id, gives
        // a single error.
        assertEquals(listOf("loaded 0", "loaded 0", "error"), events)
    }
}

/*
 * Robolectric tests that drive YTAdManage against the local GameServer and ManGo ad server, which
 * are started once for the class. Server replies and callbacks arrive off the test thread, so
 * await idles the main looper while polling a condition. loadThenPlay loads, waits for loaded,
 * plays, and waits for the matching trackRecord upload. setUp resets the server's replies and
 * YTAdManage's static state, so no test sees another's results.
 */
package org.cocos2dx.javascript.core

import android.content.Intent
import android.os.Looper
import android.view.View
import com.pelmebex.wakeupsdk.ManGoSDK
import com.pelmebex.wakeupsdk.R
import com.pelmebex.wakeupsdk.ui.PortraitRewardVideoActivity
import java.util.Collections
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.adkt.AdManager
import org.cocos2dx.javascript.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.GameServer
import server.MangoAdServer

@RunWith(RobolectricTestRunner::class)
class YTAdManageTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() {
            GameServer.INSTANCE.start()
            MangoAdServer.INSTANCE.start()
        }
    }

    private val server = GameServer.INSTANCE
    /**
     * The list is synchronized because listener callbacks write to it while await reads it on the
     * test thread.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())
    private val listener = object : AdManager.OnRewardListener {
        override fun loaded() { events += "loaded" }
        override fun success() { events += "success" }
        override fun close() { events += "close" }
        override fun error(platform: String, err: String?) { events += "error" }
        override fun errorAll(err: String?) { events += "errorAll" }
        override fun rewardVerify() { events += "rewardVerify" }
    }
    private lateinit var app: AppActivity

    @Before
    fun setUp() {
        server.reset()
        app = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // YTAdManage keeps this state across tests, so each test restarts the local rotation at
        // the same index.
        YTAdManage.isLoaded = false
        YTAdManage.errMsg = ""
        YTAdManage.index = 0
    }

    /**
     * Runs up to 401 rounds of idling the main looper and sleeping 25 ms, about 10 s, before
     * failing.
     */
    private fun await(done: () -> Boolean) {
        for (i in 0..400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun loadThenPlay(tracked: String) {
        events.clear()
        server.clearReceived()
        YTAdManage.loadAdVideo(listener)
        // Exact match, so an error or any extra event before loaded makes this wait time out.
        await { events == listOf("loaded") }
        YTAdManage.playAdVideo()
        // Done only when an uploaded trackRecord body names both the tracked ad type and the alias
        // now in use.
        await { server.received("/game/trackRecord").any { tracked in it.body && YTAdManage.mAlias in it.body } }
    }

    @Test
    fun rewardVideoFromServerPointOrLocalRotationPlaysAndRewards() {
        // Nothing is loaded yet, so playing only shows the loading toast.
        YTAdManage.playAdVideo()
        assertEquals("广告正在加载中，请稍后重试", ShadowToast.getTextOfLatestToast())
        // the server's point, then the local rotation (CSJ, GDT) when the server fails or sends no body
        for ((status, platform) in listOf(null to "GDT", 500 to "CSJ", 204 to "GDT")) {
            status?.let { server.reply("/game/loadVideo", it, null) }
            loadThenPlay("\"ad_reward\"")
            // The default server point is GDT, and after a 500 and then an empty 204 the local
            // rotation gives CSJ and then GDT.
            assertEquals(platform, YTAdManage.mPlatform)
            if (status == null) assertEquals("ad_reward_6072764816673528", YTAdManage.mAlias)
            assertEquals(listOf("loaded", "success", "rewardVerify", "close"), events)
            assertEquals("恭喜您，成功获得奖励+1", ShadowToast.getTextOfLatestToast())
        }
        // showedToast looks at every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("奖励已到账"))
        // A finished play uses up the load, so playing again shows the loading toast.
        YTAdManage.playAdVideo()
        assertEquals("广告正在加载中，请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fullScreenVideoPointLoadsAndPlaysThroughTheFullVideoHelper() {
        await { SharedPreferencesUtils(app).getIdMap() != null } // the app's init reply is stored
        // These ids are set only after the app's own init reply is stored, so that reply cannot
        // overwrite them.
        SharedPreferencesUtils(app).setIdMap(setOf("CSJ,ad_full_video,55", "GDT,ad_full_video,55"))
        // init runs again so the manager reads the ids just stored.
        YTAdManage.adManager.init(app)
        server.reply("/game/loadVideo", 200, """{"platform":"GDT","type":"ad_full_video","appId":"55"}""")
        loadThenPlay("\"ad_full_video\"")
        // The full-screen path reports no rewardVerify.
        assertEquals(listOf("loaded", "success", "close"), events)
    }

    /**
     * Plays an MG point, then catches and builds the activity the ManGo SDK starts. Each call
     * gives a fresh screen whose video the test drives by hand.
     */
    private fun playMg(): PortraitRewardVideoActivity {
        loadThenPlay("\"ad_reward\"")
        var intent: Intent? = null
        await { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(PortraitRewardVideoActivity::class.java, intent).setup().get()
    }

    @Test
    fun mgPointPlaysTheManGoRewardVideoAndRewardsTheGame() {
        await { ManGoSDK.getInstance().isInit() }
        ManGoSDK.getInstance().mLoadingReward = false
        server.reply("/game/loadVideo", 200, """{"platform":"MG","type":"ad_reward","appId":"YOUR_POST_ID"}""")
        // A video error ends the play with an error event and a toast giving the cause.
        shadowOf(playMg().rewardVideoController.videoView).onErrorListener.onError(null, 1, 0)
        assertEquals(listOf("loaded", "error"), events)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败原因："))
        // Closing before completion reports close without success and shows the failure toast.
        playMg().findViewById<View>(R.id.closeButton)!!.performClick() // closed before the end
        assertEquals(listOf("loaded", "close"), events)
        assertEquals("很抱歉，奖励领取失败", ShadowToast.getTextOfLatestToast())
        val screen = playMg()
        val video = shadowOf(screen.rewardVideoController.videoView)
        // Prepared, completed, then closed gives the full reward sequence.
        video.onPreparedListener.onPrepared(null)
        video.onCompletionListener.onCompletion(null)
        screen.findViewById<View>(R.id.closeButton)!!.performClick()
        assertEquals(listOf("loaded", "success", "rewardVerify", "close"), events)
        assertEquals("恭喜您，成功获得奖励+1", ShadowToast.getTextOfLatestToast())
    }
}

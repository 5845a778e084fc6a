package org.cocos2dx.javascript

import android.view.ViewGroup
import java.util.TimerTask
import org.cocos2d.demo.R
import org.cocos2dx.javascript.adkt.AdManager

/**
 * Runs on the Timer's thread, so the splash is shown on the UI thread. When it ends or fails, the
 * main screen opens.
 */
class ScheduledSplashTask(
    private val activity: WelcomeActivity,
    private val adPointId: String,
    private val platform: String
) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            val container = activity.findViewById<ViewGroup>(R.id.splash_container)!!
            activity.adManager.showAdSplash(activity, platform, adPointId, container,
                object : AdManager.OnSplashListener {
                    override fun loaded(result: Int) {
                        activity.goMain()
                    }

                    override fun error(err: String?) {
                        activity.goMain()
                    }
                })
        }
    }
}

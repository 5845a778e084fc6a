package org.cocos2dx.javascript.util

import android.app.Activity
import android.view.View

class ScreenUtil {
    companion object {
        /**
         * Hides the navigation bar and the status bar; a swipe from the edge shows them for a while.
         */
        fun hideBottomUIMenu(activity: Activity) {
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}

package org.cocos2dx.javascript

import android.os.Bundle
import org.cocos2dx.lib.Cocos2dxActivity

/**
 * The main screen: the game runs here, on the engine's Cocos2dxActivity.
 */
class AppActivity : Cocos2dxActivity() {
    companion object {
        lateinit var app: AppActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = this
    }
}

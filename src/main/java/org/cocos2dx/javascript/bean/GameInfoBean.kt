/*
 * Request body that GameService posts to game/init, game/loadSplash and game/loadVideo.
 */
package org.cocos2dx.javascript.bean

data class GameInfoBean(
    val appId: String,
    val appVersion: String,
    val appChannel: Int,
    val deviceId: String
)

/*
 * Request body that GameService posts to game/deviceLogin, identifying app, version, channel and
 * device.
 */
package org.cocos2dx.javascript.bean

data class DeviceLoginBean(
    val appId: String,
    val appVersion: String,
    val appChannel: Int,
    val deviceId: String,
    val deviceMsg: String
)

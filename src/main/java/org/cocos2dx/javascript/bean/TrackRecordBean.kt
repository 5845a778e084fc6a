/*
 * Request body for game/trackRecord: one event's id and text, the device's details, and the app's
 * id, version and channel. Device values are strings except deviceIsRoot.
 */
package org.cocos2dx.javascript.bean

data class TrackRecordBean(
    val eventId: String,
    val eventMsg: String,
    val deviceType: String,
    val deviceId: String,
    val deviceBrand: String,
    val deviceModel: String,
    val devicePlatform: String,
    val deviceVersion: String,
    val isTablet: String,
    val deviceIp: String,
    val deviceLocalMac: String,
    val deviceIsRoot: Boolean,
    val deviceSystemLanguage: String,
    val deviceSystemCurrLanguage: String,
    val deviceSystemLanguage2: String,
    val appId: String,
    val appVersion: String,
    val appChannel: Int
)

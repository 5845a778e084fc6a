package org.cocos2dx.javascript.util

import android.content.Context

object CommonUtil {
    /** The version as the game server takes it, its digits only: "1.0.4" gives "104". */
    fun formatVersion(version: String): String = version.replace(".", "")

    fun getDeviceId(context: Context): String = DeviceUtil.getDeviceId(context)
}

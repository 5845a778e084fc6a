/*
 * Wraps the app_config preferences: the privacy flag, which is false until set, and the stored set
 * of ad points.
 */
package org.cocos2dx.javascript.util

import android.content.Context

class SharedPreferencesUtils(context: Context) {
    private val preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    val isShowPrivacy: Boolean
        get() = preferences.getBoolean("isShowPrivacy", false)

    fun setShowPrivacy(show: Boolean) {
        preferences.edit().putBoolean("isShowPrivacy", show).apply()
    }

    /** Ad points as "PLATFORM,adType,positionId" strings, or null when none were stored. */
    fun getIdMap(): Set<String>? = preferences.getStringSet("idMap", null)

    fun setIdMap(ids: Set<String>) {
        // Stores a fresh HashSet, so later changes to the caller's set cannot reach the stored
        // copy.
        preferences.edit().putStringSet("idMap", HashSet(ids)).apply()
    }
}

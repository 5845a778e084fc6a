/*
 * Loads the privacy dialog's model from a JSON asset with Gson, turning any failure into a logged
 * null that callers must check.
 */
package org.cocos2dx.javascript.widget

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import java.io.InputStreamReader
import org.cocos2dx.javascript.bean.PrivacyModel

class PrivacyView {
    companion object {
        /**
         * Reads the dialog's model from assets/privacy.json; null when it can't be read.
         */
        fun parseJsonData(context: Context): PrivacyModel? {
            return try {
                // use closes the reader, and with it the asset stream, whether parsing succeeds or
                // throws.
                InputStreamReader(context.assets.open("privacy.json"), Charsets.UTF_8).use {
                    Gson().fromJson(it, PrivacyModel::class.java)
                }
            } catch (e: Exception) {
                Log.d("TAG", "parseJsonData: $e")
                null
            }
        }
    }
}

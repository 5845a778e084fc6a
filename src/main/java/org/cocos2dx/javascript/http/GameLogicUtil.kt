/*
 * Sends device and app details to a game backend through one shared Retrofit service, and passes
 * the results of the configuration calls to callbacks the caller supplies. Each function builds a
 * request bean with the same app id, formatted version "1.0.4" and channel 5, then enqueues it.
 * The call runs asynchronously, so the function returns at once. Tracking and device-login
 * requests take no callback. Init and the two ad-point loads turn Retrofit's success, HTTP-error
 * and transport-failure outcomes into InitCallBack or LoadVideoCallBack calls.
 */
package org.cocos2dx.javascript.http

import android.content.Context
import android.util.Log
import org.cocos2dx.javascript.bean.AdPointBean
import org.cocos2dx.javascript.bean.DeviceLoginBean
import org.cocos2dx.javascript.bean.GameInfoBean
import org.cocos2dx.javascript.bean.GameLogicInitBean
import org.cocos2dx.javascript.bean.TrackRecordBean
import org.cocos2dx.javascript.util.CommonUtil
import org.cocos2dx.javascript.util.DeviceUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GameLogicUtil {
    companion object {
        /**
         * Read once when the companion object is initialized, and shared by every function below.
         */
        val api: GameService = RetrofitClient.gameLogicService

        /**
         * Gathers the device properties on the calling thread before enqueuing, and gives the
         * caller no result; the tablet check is sent as the string "1" or "0".
         */
        fun postTrackRecord(context: Context, eventId: String, eventMsg: String) {
            Log.d("TAG", "postTrackRecord: 上报埋点$eventId")
            api.postTrackRecord(
                TrackRecordBean(
                    eventId = eventId,
                    eventMsg = eventMsg,
                    deviceType = "Android",
                    deviceId = DeviceUtil.getDeviceId(context),
                    deviceBrand = DeviceUtil.phoneBrand,
                    deviceModel = DeviceUtil.phoneModel,
                    devicePlatform = DeviceUtil.buildLevel.toString(),
                    deviceVersion = DeviceUtil.buildVersion,
                    isTablet = DeviceUtil.isPad(context).run { if (this) "1" else "0" },
                    deviceIp = DeviceUtil.ipAddress!!,
                    deviceLocalMac = DeviceUtil.macAddress!!,
                    deviceIsRoot = DeviceUtil.isRootEnv,
                    deviceSystemLanguage = DeviceUtil.getSystemCountry(context)!!,
                    deviceSystemCurrLanguage = DeviceUtil.systemLanguage!!,
                    deviceSystemLanguage2 = DeviceUtil.systemLanguage!!,
                    appId = "com.example.idiom.android",
                    appVersion = CommonUtil.formatVersion("1.0.4"),
                    appChannel = 5
                )
            ).enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                }
            })
        }


        /**
         * Any 2xx response calls onSuccess, even when the body is null, so implementations must
         * accept null data. A non-2xx status and a network failure both reach onFailed, which
         * carries no detail.
         */
        fun gameLogicInit(
            context: Context,
            callback: InitCallBack
        ) {
            api.gameLogicInit(
                GameInfoBean(appId = "com.example.idiom.android",
                    appVersion = CommonUtil.formatVersion("1.0.4"),
                    appChannel = 5,
                    deviceId = CommonUtil.getDeviceId(context))
            ).enqueue(object : Callback<GameLogicInitBean> {
                override fun onResponse(call: Call<GameLogicInitBean>, response: Response<GameLogicInitBean>) {
                    if (response.isSuccessful) {
                        callback.onSuccess(response.body())
                    } else {
                        callback.onFailed()
                    }
                }

                override fun onFailure(call: Call<GameLogicInitBean>, t: Throwable) {
                    callback.onFailed()
                }
            })
        }


        /**
         * Uses the same request body as gameLogicInit but has three outcomes, checked in order. A
         * non-2xx status goes to onFailed with that status, so a 404 gives onFailed(404). A 2xx
         * response with no body goes to onServerFailed. Otherwise onSuccess receives the non-null
         * body.
         */
        fun gameLogicLoadSplash(
            context: Context,
            callback: LoadVideoCallBack
        ){
            api.gameLogicLoadSplash(
                GameInfoBean(appId = "com.example.idiom.android",
                    appVersion = CommonUtil.formatVersion("1.0.4"),
                    appChannel = 5,
                    deviceId = CommonUtil.getDeviceId(context))
            ).enqueue(object : Callback<AdPointBean> {
                override fun onResponse(call: Call<AdPointBean>, response: Response<AdPointBean>) {
                    // For a non-2xx response Retrofit's body() is null, so this value only matters
                    // in the success branch.
                    val body = response.body()
                    if (!response.isSuccessful) {
                        callback.onFailed(response.code())
                    } else if (body == null) {
                        callback.onServerFailed()
                    } else {
                        callback.onSuccess(body)
                    }
                }

                override fun onFailure(call: Call<AdPointBean>, t: Throwable) {
                    // -1 marks a failure with no HTTP response at all, which keeps it apart from
                    // the status codes passed in onResponse, since those are never negative.
                    callback.onFailed(-1)
                }
            })
        }

        /**
         * Same three-way outcome as gameLogicLoadSplash against the video endpoint, so one
         * LoadVideoCallBack type serves both ad-point loads.
         */
        fun gameLogicLoadVideo(context: Context,
        callback: LoadVideoCallBack
        ){
            api.gameLogicLoadVideo(
                GameInfoBean(appId = "com.example.idiom.android",
                    appVersion = CommonUtil.formatVersion("1.0.4"),
                    appChannel = 5,
                    deviceId = CommonUtil.getDeviceId(context))
            ).enqueue(object : Callback<AdPointBean> {
                override fun onResponse(call: Call<AdPointBean>, response: Response<AdPointBean>) {
                    val body = response.body()
                    if (!response.isSuccessful) {
                        callback.onFailed(response.code())
                    } else if (body == null) {
                        callback.onServerFailed()
                    } else {
                        callback.onSuccess(body)
                    }
                }

                override fun onFailure(call: Call<AdPointBean>, t: Throwable) {
                    callback.onFailed(-1)
                }
            })
        }

        /**
         * Sends the device id together with DeviceUtil's device info message, and takes no
         * callback.
         */
        fun gameLoginDeviceLogin(context: Context){
            api.gameLogicDeviceLogin(
                DeviceLoginBean(appId = "com.example.idiom.android",
                    appVersion = CommonUtil.formatVersion("1.0.4"),
                    appChannel = 5,
                    deviceId = CommonUtil.getDeviceId(context),
                    deviceMsg = DeviceUtil.getDeviceInfoMsg(context)
                )
            ).enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Callback for gameLogicInit; onSuccess can receive null when a 2xx response has an empty
     * body.
     */
    interface InitCallBack {
        /**
         * 初始化接口返回成功
         */
        fun onSuccess(data: GameLogicInitBean?)

        /**
         * 初始化接口返回失败
         */
        fun onFailed()

    }

    /**
     * Callback for both ad-point loads; onSuccess is declared nullable, but the loaders only call
     * it with a non-null body.
     */
    interface LoadVideoCallBack {
        /**
         * 服务端加载成功并拿到广告id列表
         */
        fun onSuccess(data: AdPointBean?)

        /**
         * 加载失败（请求出错）
         */
        fun onFailed(code: Int)

        /**
         * 加载失败 服务端配置失败
         */
        fun onServerFailed()
    }
}

/*
 * Retrofit declaration of the game server's POST endpoints, with bodies sent as JSON through
 * RetrofitClient's Gson converter. A request goes out only when its Call is executed or enqueued.
 */
package org.cocos2dx.javascript.http

import org.cocos2dx.javascript.bean.AdPointBean
import org.cocos2dx.javascript.bean.DeviceLoginBean
import org.cocos2dx.javascript.bean.GameInfoBean
import org.cocos2dx.javascript.bean.GameLogicInitBean
import org.cocos2dx.javascript.bean.TrackRecordBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface GameService {
    /**
     * The reply is read as Any, so its content has no typed form.
     */
    @POST("game/trackRecord")
    fun postTrackRecord(@Body record: TrackRecordBean): Call<Any>

    /**
     * game/init is the only endpoint that returns a list of ad points.
     */
    @POST("game/init")
    fun gameLogicInit(@Body info: GameInfoBean): Call<GameLogicInitBean>

    /**
     * Both load endpoints return a single ad point rather than a list.
     */
    @POST("game/loadSplash")
    fun gameLogicLoadSplash(@Body info: GameInfoBean): Call<AdPointBean>

    @POST("game/loadVideo")
    fun gameLogicLoadVideo(@Body info: GameInfoBean): Call<AdPointBean>

    @POST("game/deviceLogin")
    fun gameLogicDeviceLogin(@Body login: DeviceLoginBean): Call<Any>
}

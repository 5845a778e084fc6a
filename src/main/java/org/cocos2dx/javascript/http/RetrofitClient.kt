/*
 * Holds one GameService for the game server, built by Retrofit on first use, with Gson converting
 * bodies.
 */
package org.cocos2dx.javascript.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    const val BASE_URL = "http://game.server.example:8098/"

    /**
     * lazy is synchronized by default, so concurrent first calls still build a single instance.
     */
    val gameLogicService: GameService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GameService::class.java)
    }
}

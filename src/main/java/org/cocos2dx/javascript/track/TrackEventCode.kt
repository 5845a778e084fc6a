/*
 * Event codes for splash, reward and full-screen video ads.
 */
package org.cocos2dx.javascript.track

enum class TrackEventCode(val eventCode: String) {
    SPLASH("ad_splash"),
    REWARD("ad_reward"),
    FULL_VIDEO("ad_full_video")
}

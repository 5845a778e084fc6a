package org.cocos2dx.javascript.adkt

/**
 * The ad networks, each under the type name that TogetherAd registers it with.
 */
enum class AdProviderType(val type: String) {
    CSJ("csj"),
    GDT("gdt"),
    BAIDU("baidu"),
    MG("mg")
}

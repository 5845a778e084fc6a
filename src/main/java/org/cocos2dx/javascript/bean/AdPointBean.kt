package org.cocos2dx.javascript.bean

/** One ad point: platform (CSJ, GDT, BAIDU or MG), ad type such as "ad_reward", and its position id. */
data class AdPointBean(val platform: String, val type: String?, val appId: String?)

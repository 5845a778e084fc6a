package org.cocos2dx.javascript.bean

/** The game server's init reply: the app's ad points. */
data class GameLogicInitBean(val adPoints: List<AdPointBean>?)

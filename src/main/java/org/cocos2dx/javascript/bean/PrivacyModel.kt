package org.cocos2dx.javascript.bean

/**
 * The privacy dialog's data: hide "1" skips the dialog; title and content are what it shows.
 */
data class PrivacyModel(val hide: String?, val title: String?, val content: String?)

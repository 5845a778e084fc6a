/*
 * Builds a dialog from a PrivacyModel, filling the title and content once at construction; the
 * caller then labels and wires the two buttons with setExit and setAgree before showing it.
 */
package org.cocos2dx.javascript.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.cocos2d.demo.R
import org.cocos2dx.javascript.bean.PrivacyModel

/**
 * Shows the privacy text with an exit and an agree button.
 */
class PrivacyDialog(context: Context, privacyModel: PrivacyModel) : Dialog(context) {
    init {
        // Only an Activity context becomes the owner; any other context leaves the dialog without
        // one.
        if (context is Activity) setOwnerActivity(context)
        setContentView(R.layout.dialog_privacy)
        findViewById<TextView>(R.id.privacy_title)!!.text = privacyModel.title
        findViewById<TextView>(R.id.privacy_content)!!.text = privacyModel.content
    }

    /**
     * Each call replaces the button's text and listener, and nothing here dismisses the dialog, so
     * the listener has to.
     */
    fun setExit(text: String, listener: View.OnClickListener) {
        findViewById<Button>(R.id.privacy_exit)!!.apply {
            this.text = text
            setOnClickListener(listener)
        }
    }

    fun setAgree(text: String, listener: View.OnClickListener) {
        findViewById<Button>(R.id.privacy_agree)!!.apply {
            this.text = text
            setOnClickListener(listener)
        }
    }
}

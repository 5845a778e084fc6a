package org.cocos2dx.javascript

import android.view.View
import org.cocos2dx.javascript.widget.PrivacyDialog

/**
 * The privacy dialog's exit button: closes the dialog and finishes the welcome screen, which
 * leaves the app. Nothing is saved, so the next launch shows the dialog again.
 */
class PrivacyExitListener(private val privacyDialog: PrivacyDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        privacyDialog.dismiss()
        privacyDialog.ownerActivity?.finish()
    }
}

/*
 * Handles a message row click: it opens the dialog, stores which message was clicked, and logs an
 * analytics event describing the message's media state.
 */
package com.welmenix.weye.ui.screens.messages

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.FirebaseAnalytics
import com.welmenix.weye.data.WAMessage

class MessageRowClickAction(
    private val showDialog: MutableState<Boolean>,
    private val messageClicked: MutableState<WAMessage>,
    private val context: Context
) : (WAMessage) -> Unit {

    override fun invoke(message: WAMessage) {
        showDialog.value = true
        messageClicked.value = message
        val bundle = Bundle().apply {
            // A null isMedia counts as false, so the flag is true only when isMedia is exactly
            // true.
            putBoolean("isMedia", message.isMedia == true)
            putBoolean("isMediaDataPresent", message.imageData != null)
        }
        FirebaseAnalytics.getInstance(context).logEvent("message_row_clicked", bundle)
    }
}

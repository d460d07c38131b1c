/*
 * Deletes a message through the view model, then logs an analytics event with no parameters.
 */
package com.welmenix.weye.ui.screens.messages

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.welmenix.weye.MainViewModel
import com.welmenix.weye.data.WAMessage

class DeleteMessageWithAnalyticsAction(
    private val viewModel: MainViewModel,
    private val context: Context
) : (WAMessage) -> Unit {

    override fun invoke(message: WAMessage) {
        viewModel.deleteMessage(message)
        // Runs only if the delete call returns without throwing.
        FirebaseAnalytics.getInstance(context).logEvent("message_delete_clicked", null)
    }
}

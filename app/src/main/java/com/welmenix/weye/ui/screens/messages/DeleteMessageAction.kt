/*
 * Wraps the view model's delete call as a function value taking the message to remove.
 */
package com.welmenix.weye.ui.screens.messages

import com.welmenix.weye.MainViewModel
import com.welmenix.weye.data.WAMessage

class DeleteMessageAction(private val viewModel: MainViewModel) : (WAMessage) -> Unit {
    override fun invoke(message: WAMessage) {
        viewModel.deleteMessage(message)
    }
}

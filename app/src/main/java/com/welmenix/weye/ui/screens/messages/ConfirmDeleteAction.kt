/*
 * Confirms a pending delete: it hides the dialog, then hands the selected message to the view
 * model.
 */
package com.welmenix.weye.ui.screens.messages

import androidx.compose.runtime.MutableState
import com.welmenix.weye.MainViewModel
import com.welmenix.weye.data.WAMessage

class ConfirmDeleteAction(
    private val showDialog: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val messageClicked: MutableState<WAMessage>
) : () -> Unit {

    override fun invoke() {
        showDialog.value = false
        // The message is read from state when invoked, not when this object is built.
        viewModel.deleteMessage(messageClicked.value)
    }
}

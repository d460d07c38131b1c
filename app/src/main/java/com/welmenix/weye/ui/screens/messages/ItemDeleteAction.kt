/*
 * Binds one message to a delete callback so a row can trigger it without arguments.
 */
package com.welmenix.weye.ui.screens.messages

import com.welmenix.weye.data.WAMessage

class ItemDeleteAction(
    private val onItemDeleteClicked: (WAMessage) -> Unit,
    private val message: WAMessage
) : () -> Unit {

    override fun invoke() {
        onItemDeleteClicked(message)
    }
}

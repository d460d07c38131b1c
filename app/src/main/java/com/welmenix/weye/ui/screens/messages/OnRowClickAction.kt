/*
 * Binds a message to an optional click handler, doing nothing when no handler is set.
 */
package com.welmenix.weye.ui.screens.messages

import com.welmenix.weye.data.WAMessage

class OnRowClickAction(
    private val onRowClicked: ((WAMessage) -> Unit)?,
    private val message: WAMessage
) : () -> Unit {

    override fun invoke() {
        onRowClicked?.invoke(message)
    }
}

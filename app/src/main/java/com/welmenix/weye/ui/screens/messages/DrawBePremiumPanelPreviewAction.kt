/*
 * A single shared callback; invoking it has no effect.
 */
package com.welmenix.weye.ui.screens.messages

object DrawBePremiumPanelPreviewAction : () -> Unit {
    override fun invoke(): Unit {}
}

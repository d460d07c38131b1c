/*
 * Lets a per-message callback open the premium screen; the message passed in is ignored.
 */
package com.welmenix.weye.ui.screens.messages

import com.welmenix.weye.MainViewModel
import com.welmenix.weye.data.WAMessage

class NavigatePremiumMessageAction(private val viewModel: MainViewModel) : (WAMessage) -> Unit {

    override fun invoke(message: WAMessage) {
        viewModel.navigateToPremiumScreen()
    }
}

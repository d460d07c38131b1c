/*
 * Asks the view model to show the premium screen when invoked.
 */
package com.welmenix.weye.ui.screens.messages

import com.welmenix.weye.MainViewModel

class NavigateToPremiumAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToPremiumScreen()
    }
}

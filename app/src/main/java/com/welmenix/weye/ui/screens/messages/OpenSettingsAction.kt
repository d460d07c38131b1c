/*
 * Opens the settings screen through the view model, or does nothing when there is none.
 */
package com.welmenix.weye.ui.screens.messages

import com.welmenix.weye.MainViewModel

class OpenSettingsAction(private val viewModel: MainViewModel?) : () -> Unit {

    override fun invoke() {
        viewModel?.openSettingsScreen()
    }
}

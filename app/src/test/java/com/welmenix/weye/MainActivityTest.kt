/*
 * Launches MainActivity under Robolectric with no onboarding flag stored, and checks that the
 * first screen is onboarding page one with its title and Continue button.
 */
package com.welmenix.weye

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartShowsOnboardingPageOne() {
        rule.onNodeWithText("Read deleted messages").assertExists()
        rule.onNodeWithText("Continue").assertExists()
    }
}

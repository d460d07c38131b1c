/*
 * Walks through the three onboarding pages and the settings screen, checking which screen each tap
 * leads to and which intents the links start. assertStarted takes the next activity the shadow
 * recorded and compares its action and data, so each tap must be checked before the next link is
 * tapped. The review request is only visible as a log line after the main looper has advanced by
 * the delay.
 */
package com.welmenix.weye

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingSettingsTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun assertStarted(action: String, uri: String) {
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(action, intent.action)
        assertEquals(uri, intent.dataString)
    }

    // J2: three pages, a review request 1.5 s after page three, Continue there ends onboarding for good.
    @Test
    fun onboardingPagesReviewAndEndForGood() {
        // Page one's legal links each start a view intent, while Restore purchases appears only on
        // the paywall.
        rule.onNodeWithText("Terms of Use").performClick()
        assertStarted(Intent.ACTION_VIEW, "https://app.example/terms-of-use")
        rule.onNodeWithText("Privacy Policy", substring = true).performClick()
        assertStarted(Intent.ACTION_VIEW, "https://app.example/privacy-policy")
        rule.onNodeWithText("Restore purchases", substring = true).assertDoesNotExist()

        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Private and on your phone").assertExists()
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Do you like Weye?").assertExists()
        // Cleared so that only logs written after reaching page three count.
        ShadowLog.clear()
        // Advances the paused main looper by exactly 1,500 ms, the delay before the review
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))
        assertTrue(ShadowLog.getLogs().any { it.msg.orEmpty().contains("requestInAppReview") })

        // Continue on page three ends onboarding and shows the list.
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Messages").assertExists()
        // Recreating the activity must not bring onboarding back, so the ended state outlives the
        // activity.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Messages").assertExists()
        rule.onNodeWithText("Read deleted messages").assertDoesNotExist()
    }

    // J11: settings from the gear icon, each entry opens its page, close goes back to the list.
    @Test
    fun settingsEntriesAndClose() {
        rule.pastOnboarding()
        // The gear icon opens settings, which shows the app's version label.
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.onNodeWithText("v2.0.1 (2010)").assertExists()
        // Each entry starts its own intent, checked by action and data; Support uses SENDTO while
        // the others use VIEW.
        rule.onNodeWithText("Rate us").performClick()
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.welmenix.weye")
        rule.onNodeWithText("Support").performClick()
        assertStarted(Intent.ACTION_SENDTO, "mailto:support@app.example")
        rule.onNodeWithText("Privacy Policy").performClick()
        assertStarted(Intent.ACTION_VIEW, "https://app.example/privacy-policy")
        rule.onNodeWithText("Terms of Use").performClick()
        assertStarted(Intent.ACTION_VIEW, "https://app.example/terms-of-use")
        // Close returns to the message list.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithText("Messages").assertExists()
    }
}

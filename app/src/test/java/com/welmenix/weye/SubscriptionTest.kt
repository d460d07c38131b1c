/*
 * Covers the subscription paths: the free-visit counter and paywall threshold, plan prices and
 * choice, purchase handling and restore. connectStore gives the activity's own
 * purchasesUpdatedListener to the store object, so completePurchase drives the same
 * model.handlePurchase path that real purchases take. Tests that need the paywall seed the free
 * usage count before ending onboarding, because the visit is counted at that step. setUp clears
 * saved messages.
 */
package com.welmenix.weye

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welmenix.weye.data.SharedPrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        rule.clearMessages()
    }

    // J5: a free user's visit is counted and the blurred preview leads to Be Premium.
    @Test
    fun freeListCountsVisitAndOpensBePremium() {
        rule.pastOnboarding()
        // Ending onboarding counts one visit, so 0 becomes 1.
        assertEquals(1, SharedPrefUtil.getFreeUsageCount(rule.activity))
        rule.onNodeWithText("Become premium to read all your messages").assertExists()
        // The blurred preview row opens Be Premium.
        rule.onNodeWithContentDescription("WhatsApp message").performClick()
        rule.onNodeWithText("Be premium and read every message").assertExists()
        // No thanks leads to a screen whose Continue brings Be Premium back.
        rule.onNodeWithText("No thanks").performClick()
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Be premium and read every message").assertExists()
    }

    // J5: the paywall opens only past 33 visits.
    @Test
    fun paywallOpensAfterMoreThan33Visits() {
        // Seeded at 33: ending onboarding raises the count to 34, but the screen chosen at that
        // moment is not yet the paywall.
        SharedPrefUtil.setFreeUsageCount(rule.activity, 33)
        rule.pastOnboarding()
        assertFalse(rule.model.isPaywallScreen())
        assertEquals(34, SharedPrefUtil.getFreeUsageCount(rule.activity))
        // The next updateUI sees 34, which is more than 33, and opens the paywall.
        rule.runOnUiThread { rule.model.updateUI() }
        rule.waitForIdle()
        assertTrue(rule.model.isPaywallScreen())
    }

    // J7: prices from the store, monthly first, a chosen plan is the one bought.
    @Test
    fun bePremiumShowsPricesAndSubscribesToChosenPlan() {
        rule.pastOnboarding()
        val store = rule.connectStore()
        rule.runOnUiThread { rule.model.navigateToPremiumScreen() }
        // The store gives prices in micros, so 1,990,000 / 1,000,000 = 1.99 for weekly, and
        // likewise 4.99 for monthly and 29.99 for yearly.
        rule.onNodeWithText("1.99 USD").assertExists()
        rule.onNodeWithText("4.99 USD").assertExists()
        rule.onNodeWithText("29.99 USD").assertExists()
        rule.onNodeWithText("Subscribe").performClick()
        // Monthly is preselected, so a Subscribe tap without a choice buys it.
        assertEquals(MONTHLY, store.launchedProductId)
        rule.onNodeWithText("Weekly").assertExists()
        // The first toggle is the weekly plan, and choosing it changes what Subscribe buys.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onNodeWithText("Subscribe").performClick()
        assertEquals(WEEKLY, store.launchedProductId)
    }

    // J7: Subscribe with no product loaded sets billing up again, which loads the prices.
    @Test
    fun subscribeWithoutProductsSetsBillingUpAgain() {
        rule.pastOnboarding()
        val store = rule.connectStore(withProducts = false)
        rule.runOnUiThread { rule.model.navigateToPremiumScreen() }
        // Products are added only after Be Premium is open, so the model still holds none when
        // Subscribe is first tapped.
        addProducts(store)
        rule.onNodeWithText("Subscribe").performClick()
        // This first Subscribe launches nothing and sets billing up again, and that new query now
        // finds the products.
        assertNull(store.launchedProductId)
        // 4.99 is monthly's formatted price, which proves the repeated query was answered.
        rule.waitUntil(5_000) { rule.model.monthlyFormattedPrice.value == "4.99" }
        rule.onNodeWithText("Subscribe").performClick()
        assertEquals(MONTHLY, store.launchedProductId)
    }

    // J8: the only-yearly paywall with the price per month; Subscribe buys yearly; close goes on to the list.
    @Test
    fun paywallSellsYearlyAndCloses() {
        // Seeded at 34, already past 33, so the paywall shows right after onboarding.
        SharedPrefUtil.setFreeUsageCount(rule.activity, 34)
        rule.pastOnboarding()
        val store = rule.connectStore()
        // The yearly 29.99 divided by 12 is 2.499…, which rounds to 2.50.
        rule.onNodeWithText("Only 2.50 USD per month, billed yearly").assertExists()
        rule.onNodeWithText("Subscribe").performClick()
        assertEquals(YEARLY, store.launchedProductId)
        rule.onNodeWithText("Privacy Policy", substring = true).performClick()
        assertEquals("https://app.example/privacy-policy", shadowOf(rule.activity).nextStartedActivity.dataString)
        rule.onNodeWithText("Terms of Use").performClick()
        assertEquals("https://app.example/terms-of-use", shadowOf(rule.activity).nextStartedActivity.dataString)
        rule.onNodeWithText("Restore purchases", substring = true).assertExists()
        // hasText with an empty substring matches every node that has any text, so the negation
        // leaves clickable nodes with no text at all. The test takes the first of these as the
        // close control.
        rule.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        rule.onNodeWithText("Messages").assertExists()
        assertTrue(rule.model.isPaywallScreenClosed())
    }

    // J9: a purchase is acknowledged, stored, makes the user premium and closes Be Premium.
    @Test
    fun purchaseMakesUserPremium() {
        rule.pastOnboarding()
        val store = rule.becomePremium()
        // The new token is acknowledged exactly once.
        assertEquals(setOf("token-monthly"), store.acknowledgedTokens)
        // The SKU and token are stored so that onCreate can verify them on the next start.
        assertEquals(MONTHLY, SharedPrefUtil.getSku(rule.activity))
        assertEquals("token-monthly", SharedPrefUtil.getPurchaseToken(rule.activity))
        // Premium without notification access lands on the Enable screen.
        rule.onNodeWithText("Enable notification access").assertExists()
    }

    // J9: a pending purchase changes nothing; an acknowledged one is not acknowledged again.
    @Test
    fun pendingPurchaseChangesNothingAndAcknowledgedIsNotAcknowledgedAgain() {
        rule.pastOnboarding()
        val store = rule.connectStore()
        rule.runOnUiThread { rule.model.navigateToPremiumScreen() }
        rule.onNodeWithText("Subscribe").performClick()
        // A pending purchase neither makes the user premium nor leaves Be Premium.
        store.completePurchase("token-pending", pending = true)
        rule.waitForIdle()
        assertFalse(rule.model.isUserPremium(rule.activity))
        assertTrue(rule.model.isPremiumScreen())
        // A purchase that is already acknowledged still makes the user premium, but the
        // acknowledgedTokens check below shows it is not acknowledged again.
        store.completePurchase("token-done", acknowledged = true)
        rule.waitUntil(5_000) { rule.model.isUserPremium(rule.activity) }
        assertTrue(store.acknowledgedTokens.isEmpty())
    }

    // J9: restore with none changes nothing; restore finds a purchase the store holds.
    @Test
    fun restorePurchases() {
        rule.pastOnboarding()
        val store = rule.connectStore()
        rule.runOnUiThread { rule.model.navigateToPremiumScreen() }
        // The store holds no purchase yet, so restore changes nothing.
        rule.onNodeWithText("Restore purchases").performClick()
        rule.waitForIdle()
        assertFalse(rule.model.isUserPremium(rule.activity))
        assertTrue(rule.model.isPremiumScreen())
        rule.onNodeWithText("Subscribe").performClick()
        store.completePurchase("token-monthly")
        rule.waitUntil(5_000) { rule.model.isUserPremium(rule.activity) }
        // Clears only the local flag, while the store keeps the purchase.
        SubscriptionChecker.setUserPremium(rule.activity, false)
        rule.runOnUiThread { rule.model.navigateToPremiumScreen() }
        rule.onNodeWithText("Restore purchases").performClick()
        // Restore finds the store's purchase, makes the user premium again and leaves Be Premium.
        rule.waitUntil(5_000) { rule.model.isUserPremium(rule.activity) && !rule.model.isPremiumScreen() }
    }
}

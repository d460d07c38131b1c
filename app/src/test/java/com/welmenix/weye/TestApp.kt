package com.welmenix.weye

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.welmenix.weye.data.getDatabase
import com.welmenix.weye.stubs.StubBillingClient

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

const val MONTHLY = "com.welmenix.weye.monthly_24_01_08"
const val YEARLY = "com.welmenix.weye.yearly_24_01_08"
const val WEEKLY = "com.welmenix.weye.weekly_24_01_08"

val AppRule.model get() = activity.model

/** Room's instance outlives each test's application: start every test with no message. */
fun AppRule.clearMessages() = getDatabase(activity).clearAllTables()

/** Ends onboarding the way its last page does. */
fun AppRule.pastOnboarding() = apply {
    runOnUiThread { model.closeOnboardingScreen(activity) }
    waitForIdle()
}

/** Hands the store stand-in, with the three subscriptions, to the app with the activity's own listener. */
fun AppRule.connectStore(withProducts: Boolean = true): StubBillingClient {
    val store = StubBillingClient(activity.purchasesUpdatedListener)
    if (withProducts) addProducts(store)
    runOnUiThread {
        activity.billingClient = store
        model.setupBillingAndFetchProducts(activity, store)
    }
    waitUntil(5_000) { !withProducts || model.yearlyFormattedPrice.value.isNotEmpty() }
    return store
}

fun addProducts(store: StubBillingClient) {
    store.addProduct(WEEKLY, "1.99", "USD", 1_990_000, "offer-weekly")
    store.addProduct(MONTHLY, "4.99", "USD", 4_990_000, "offer-monthly")
    store.addProduct(YEARLY, "29.99", "USD", 29_990_000, "offer-yearly")
}

/** Buys the monthly plan through Be Premium and the store stand-in: the app's own purchase handling makes the user premium. */
fun AppRule.becomePremium(): StubBillingClient {
    val store = connectStore()
    runOnUiThread { model.navigateToPremiumScreen() }
    onNodeWithText("Subscribe").performClick()
    store.completePurchase("token-monthly")
    waitUntil(5_000) { model.isUserPremium(activity) && !model.isPremiumScreen() }
    return store
}

package com.welmenix.weye

import android.app.Notification
import android.content.Context
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.data.getDatabase
import com.welmenix.weye.stubs.StubBillingClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/** Hands the store stand-in, with the three subscriptions or none, to the app with the activity's own listener. */
fun AppRule.connectStore(withProducts: Boolean = true): StubBillingClient {
    val store = StubBillingClient(activity.purchasesUpdatedListener)
    if (withProducts) addProducts(store)
    runOnUiThread {
        activity.billingClient = store
        model.setupBillingAndFetchProducts(activity, store)
    }
    // The app's first fetch is answered off the main thread: wait for it before a test gives the store products.
    waitUntil(5_000) { if (withProducts) model.yearlyFormattedPrice.value.isNotEmpty() else store.productQueriesAnswered.get() > 0 }
    return store
}

fun addProducts(store: StubBillingClient) {
    store.addProduct(WEEKLY, "1.99", "USD", 1_990_000, "offer-weekly")
    store.addProduct(MONTHLY, "4.99", "USD", 4_990_000, "offer-monthly")
    store.addProduct(YEARLY, "29.99", "USD", 29_990_000, "offer-yearly")
}

/** Buys the monthly plan through Be Premium and the store stand-in: the app's own purchase handling makes the user premium. */
fun AppRule.becomePremium(purchaseToken: String = "token-monthly"): StubBillingClient {
    val store = connectStore()
    runOnUiThread { model.navigateToPremiumScreen() }
    onNodeWithText("Subscribe").performClick()
    store.completePurchase(purchaseToken)
    waitUntil(5_000) { model.isUserPremium(activity) && !model.isPremiumScreen() }
    return store
}

/** Lets the app's notification listener be among the enabled ones, as the system's settings screen does. */
fun grantNotificationAccess(context: Context) = Settings.Secure.putString(context.contentResolver,
    "enabled_notification_listeners", "com.welmenix.weye/com.welmenix.weye.WANotificationListenerService")

/** Posts a notification to the app's listener service, as the system does. */
fun postNotification(context: Context, packageName: String, title: String, text: String, postTime: Long,
                     style: Notification.Style? = null) {
    val notification = Notification.Builder(context, "messages").setContentTitle(title).setContentText(text)
        .setStyle(style).build()
    val sbn = StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, postTime)
    Robolectric.setupService(WANotificationListenerService::class.java).onNotificationPosted(sbn)
}

/** Runs the main looper until the database holds [count] messages. */
fun awaitMessages(context: Context, count: Int): List<WAMessage> {
    val deadline = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        val messages = getDatabase(context).waMessageDao().getWAMessageList()
        if (messages.size >= count || System.currentTimeMillis() > deadline) return messages
        Thread.sleep(10)
    }
}

/** Waits for work that the app finishes off the main thread (Room, billing) until [text] shows. */
fun AppRule.waitForText(text: String) = waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

package com.welmenix.weye

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.pribevan.base.ws.playbillingapi.PlayBillingApiClient
import com.welmenix.weye.stubs.BillingApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: a purchase stored by the app is verified with the billing API server at the next start. */
@RunWith(RobolectricTestRunner::class)
class VerificationTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = BillingApiServer().start()

    @Before
    fun setUp() {
        PlayBillingApiClient.BASE_URL = server.url
        rule.pastOnboarding()
    }

    /**
     * The app's answers run on OkHttp's threads, each named after its call's URL while it runs, and may still
     * write Compose state after a test's condition holds. A write that reaches the main thread only after the
     * test has ended is lost, and Compose then never gets idle again in this JVM: let them end first.
     */
    @After
    fun tearDown() {
        rule.waitUntil(10_000) { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }
        rule.waitForIdle()
        server.stop()
    }

    private val premium get() = rule.model.isUserPremium(rule.activity)

    /**
     * Buys through the store stand-in (the app stores sku and token), starts MainActivity again and waits
     * until the verification, whose answers arrive on OkHttp's thread, ends with the user [premiumAfter].
     */
    private fun buyAndRestart(purchaseToken: String, premiumAfter: Boolean, requests: Int = 2) {
        rule.becomePremium(purchaseToken)
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { server.log.size == requests && !rule.model.isLoading() && premium == premiumAfter }
    }

    private fun verifyPath(token: String) = "GET /verify/com.welmenix.weye/$MONTHLY/$token"

    @Test
    fun paidSubscriptionStaysPremium() {
        server.markPaid("token-paid")
        buyAndRestart("token-paid", premiumAfter = true)
        assertEquals(listOf("POST /login 200", verifyPath("token-paid") + " 200"), server.log)
    }

    @Test
    fun unpaidSubscriptionIsNotPremium() {
        buyAndRestart("token-unpaid", premiumAfter = false)
        assertEquals(listOf("POST /login 200", verifyPath("token-unpaid") + " 200"), server.log)
    }

    @Test
    fun expiredAuthorizationLogsInAgain() {
        server.markPaid("token-paid")
        server.expireNextLogin()
        buyAndRestart("token-paid", premiumAfter = true, requests = 4)
        assertEquals(listOf("POST /login 200", verifyPath("token-paid") + " 403", "POST /login 200",
            verifyPath("token-paid") + " 200"), server.log)
    }

    @Test
    fun malformedRequestIsNotPremium() {
        server.markPaid("bad/token")
        buyAndRestart("bad/token", premiumAfter = false)
        assertEquals("400", server.log.last().substringAfterLast(" "))
    }

    @Test
    fun serverDownIsNotPremium() {
        server.stop()
        rule.becomePremium("token-paid")
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { !premium && !rule.model.isLoading() }
    }
}

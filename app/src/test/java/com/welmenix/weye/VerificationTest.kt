package com.welmenix.weye

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.pribevan.base.ws.playbillingapi.PlayBillingApiClient
import com.welmenix.weye.stubs.BillingApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    @After
    fun tearDown() = server.stop()

    /** Buys through the store stand-in (the app stores sku and token), then starts MainActivity again. */
    private fun buyAndRestart(purchaseToken: String) {
        rule.becomePremium(purchaseToken)
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { !rule.model.isLoading() && server.log.any { it.startsWith("GET") } }
    }

    private fun verifyPath(token: String) = "GET /verify/com.welmenix.weye/$MONTHLY/$token"

    @Test
    fun paidSubscriptionStaysPremium() {
        server.markPaid("token-paid")
        buyAndRestart("token-paid")
        assertEquals(listOf("POST /login 200", verifyPath("token-paid") + " 200"), server.log)
        assertTrue(rule.model.isUserPremium(rule.activity))
    }

    @Test
    fun unpaidSubscriptionIsNotPremium() {
        buyAndRestart("token-unpaid")
        assertEquals(listOf("POST /login 200", verifyPath("token-unpaid") + " 200"), server.log)
        assertFalse(rule.model.isUserPremium(rule.activity))
    }

    @Test
    fun expiredAuthorizationLogsInAgain() {
        server.markPaid("token-paid")
        server.expireNextLogin()
        buyAndRestart("token-paid")
        rule.waitUntil(10_000) { server.log.size == 4 && !rule.model.isLoading() }
        assertEquals(listOf("POST /login 200", verifyPath("token-paid") + " 403", "POST /login 200",
            verifyPath("token-paid") + " 200"), server.log)
        assertTrue(rule.model.isUserPremium(rule.activity))
    }

    @Test
    fun malformedRequestIsNotPremium() {
        server.markPaid("bad/token")
        buyAndRestart("bad/token")
        assertEquals("400", server.log.last().substringAfterLast(" "))
        assertFalse(rule.model.isUserPremium(rule.activity))
    }

    @Test
    fun serverDownIsNotPremium() {
        server.stop()
        rule.becomePremium("token-paid")
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { !rule.model.isUserPremium(rule.activity) && !rule.model.isLoading() }
    }
}

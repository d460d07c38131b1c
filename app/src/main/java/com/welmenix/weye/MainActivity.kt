/*
 * Hosts the Compose screen and connects it to Play Billing, the notification-listener settings
 * screen and the listener service's broadcasts. onCreate must run its steps in order: build the
 * BillingClient with purchasesUpdatedListener, hand it to the model, re-verify a stored SKU and
 * token, register the saved-message receiver and only then set the content. Purchases, settings
 * results and broadcasts reach the UI only through calls on the shared model. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.welmenix.weye

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.welmenix.weye.data.SharedPrefUtil
import com.welmenix.weye.ui.screens.main.MainScreen

class MainActivity : ComponentActivity() {

    /**
     * Created by viewModels(), so it survives configuration changes; tests reach it as
     * activity.model.
     */
    val model: MainViewModel by viewModels()

    /** The client that purchases from the listener are acknowledged with. */
    lateinit var billingClient: BillingClient

    /** Hands each purchase from the billing flow to the model. */
    val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The purchase list can be null even on OK. The listener reads billingClient, so it
            // must not fire before onCreate assigns that field.
            purchases?.forEach { model.handlePurchase(billingClient, it, this) }
        }
    }

    // The notification-listener settings screen; its result refreshes the screen.
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        model.resultReceived()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Play Billing's builder rejects a client that does not enable pending purchases, so this
        // call cannot be left out.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        model.setupBillingAndFetchProducts(this, billingClient)

        val sku = SharedPrefUtil.getSku(this)
        val purchaseToken = SharedPrefUtil.getPurchaseToken(this)
        // Verification needs both values; a fresh install has neither and skips the login.
        if (sku != null && purchaseToken != null) {
            model.loginAndVerifyPurchase(this, sku, purchaseToken)
        }

        // A message saved by WANotificationListenerService while this screen is open refreshes the list.
        ContextCompat.registerReceiver(this, messageSavedReceiver,
            IntentFilter(WANotificationListenerService.ACTION_WA_MESSAGE_SAVED), ContextCompat.RECEIVER_NOT_EXPORTED)

        setContent { MainScreen(null, model, launcher) }
    }

    private val messageSavedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = model.updateUI()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(messageSavedReceiver)
        super.onDestroy()
    }
}

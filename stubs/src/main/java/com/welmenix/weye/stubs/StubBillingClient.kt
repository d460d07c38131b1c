// Stand-in for the Play Store behind Play Billing (a billing service, not rebuilt here): a
// BillingClient that answers unpaid and has no products of its own. Only a test's own calls give it
// products (addProduct) or complete a purchase (completePurchase); it is handed to the app through
// MainViewModel.setupBillingAndFetchProducts with the activity's own PurchasesUpdatedListener.
package com.welmenix.weye.stubs

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

class StubBillingClient(private val listener: PurchasesUpdatedListener) : BillingClient() {

    private val products = mutableListOf<ProductDetails>()
    private val purchases = mutableListOf<Purchase>()
    private var ready = false

    /** The product of the last launched billing flow, null until one is launched. */
    var launchedProductId: String? = null
        private set

    /** How many product queries the store has answered; the app makes them off the main thread. */
    val productQueriesAnswered = AtomicInteger()

    /** Tokens of the purchases the app acknowledged. */
    val acknowledgedTokens = mutableSetOf<String>()

    /** A test's own call: the store offers this subscription from now on. */
    fun addProduct(productId: String, formattedPrice: String, currencyCode: String, priceMicros: Long, offerToken: String) {
        val phase = JSONObject().put("formattedPrice", formattedPrice).put("priceCurrencyCode", currencyCode)
            .put("priceAmountMicros", priceMicros).put("billingPeriod", "P1M").put("recurrenceMode", 1)
        val offer = JSONObject().put("offerIdToken", offerToken).put("basePlanId", productId)
            .put("pricingPhases", JSONArray().put(phase)).put("offerTags", JSONArray())
        val json = JSONObject().put("productId", productId).put("type", ProductType.SUBS).put("title", productId)
            .put("name", productId).put("description", "").put("subscriptionOfferDetails", JSONArray().put(offer))
        val constructor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
        constructor.isAccessible = true
        products += constructor.newInstance(json.toString())
    }

    /** A test's own call: the user completes the launched flow; the purchase goes to the app's listener. */
    fun completePurchase(purchaseToken: String, pending: Boolean = false, acknowledged: Boolean = false): Purchase {
        val json = JSONObject().put("productId", launchedProductId).put("purchaseToken", purchaseToken)
            .put("purchaseState", if (pending) 4 else 0).put("acknowledged", acknowledged)
            .put("purchaseTime", System.currentTimeMillis())
        val purchase = Purchase(json.toString(), "")
        purchases += purchase
        listener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase))
        return purchase
    }

    override fun startConnection(listener: BillingClientStateListener) {
        ready = true
        // Setup finishes at once, on the calling thread and with OK, without binding to any store
        // service. The real client binds to the Play Store service and answers later.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    override fun endConnection() {
        ready = false
    }

    override fun isReady(): Boolean = ready

    override fun getConnectionState(): Int = if (ready) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // Every product added so far comes back on the caller's thread, whatever product IDs
        // params asks for. The real client returns only the requested products and answers
        // asynchronously.
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), products.toList())
        productQueriesAnswered.incrementAndGet()
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // No purchase screen is shown and no purchase follows by itself, unlike the real client.
        // Only completePurchase hands a purchase to the listener.
        launchedProductId = productDetailsOf(params)?.productId
        return result(if (launchedProductId == null) BillingResponseCode.DEVELOPER_ERROR else BillingResponseCode.OK)
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        // The product type in params is ignored. The real client returns only purchases of the
        // type asked for.
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases.toList())
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // The stored purchase keeps its acknowledged flag, so later queryPurchasesAsync calls
        // still report it unacknowledged. The real store reports an acknowledged purchase as
        // acknowledged.
        acknowledgedTokens += params.purchaseToken
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))
    }

    // The app calls none of the rest: the store answers that they are not supported.
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = unsupported()
    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = unsupported()
    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = unsupported()
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = listener.onConsumeResponse(unsupported(), params.purchaseToken)
    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = listener.onAlternativeBillingOnlyTokenResponse(unsupported(), null)
    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = listener.onExternalOfferReportingDetailsResponse(unsupported(), null)
    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = listener.onBillingConfigResponse(unsupported(), null)
    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = listener.onAlternativeBillingOnlyAvailabilityResponse(unsupported())
    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = listener.onExternalOfferAvailabilityResponse(unsupported())
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = listener.onPurchaseHistoryResponse(unsupported(), null)
    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) = listener.onPurchaseHistoryResponse(unsupported(), null)
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) = listener.onQueryPurchasesResponse(unsupported(), emptyList())
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = listener.onSkuDetailsResponse(unsupported(), null)

    private fun unsupported() = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    // BillingFlowParams shows its products to no public getter: find the ProductDetails it holds by type.
    private fun productDetailsOf(params: BillingFlowParams): ProductDetails? =
        params.javaClass.declaredFields.asSequence()
            .onEach { it.isAccessible = true }
            .mapNotNull { it.get(params) as? List<*> }
            .flatMap { it.asSequence() }
            .filterIsInstance<BillingFlowParams.ProductDetailsParams>()
            .flatMap { pdp -> pdp.javaClass.declaredFields.asSequence().onEach { it.isAccessible = true }.map { it.get(pdp) } }
            .filterIsInstance<ProductDetails>()
            .firstOrNull()
}

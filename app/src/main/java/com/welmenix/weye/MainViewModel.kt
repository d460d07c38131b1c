/*
 * Holds the app's screen flags and subscription state as Compose state, and drives Play Billing
 * and server-side purchase checks. The UI reads a counter that updateUI replaces, so it re-renders
 * after any change here. setupBillingAndFetchProducts must run first. It stores the activity and
 * BillingClient that launchBillingFlow and restorePurchases use later, and once connected it
 * queries the three subscriptions and fills in the price fields. A delivered purchase goes through
 * handlePurchase, which acknowledges it, records premium status and purchase details in
 * preferences, and closes the paywall. loginAndVerifyPurchase separately logs in to a remote API
 * and checks the purchase token there.
 */
package com.welmenix.weye

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.pribevan.base.ws.playbillingapi.PlayBillingApiClient
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.welmenix.weye.data.SharedPrefUtil
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.data.WAMessageRepository
import com.welmenix.weye.data.getDatabase
import com.welmenix.weye.playbillingapi.models.LoginRequest
import com.welmenix.weye.playbillingapi.models.SubscriptionPurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Holds the Authorization header from a successful login. verifyPurchase reads it, so a login
     * must have succeeded before any verify call, or this lateinit access throws.
     */
    private lateinit var verifyServerAuthorizationToken: String

    /**
     * Set only by setupBillingAndFetchProducts, together with billingClient below;
     * launchBillingFlow and restorePurchases need that call to have happened first.
     */
    private lateinit var activity: Activity
    private lateinit var billingClient: BillingClient

    private val waMessageRepository = WAMessageRepository(getDatabase(application))

    /**
     * Recomposition trigger: composables that read this value re-render whenever updateUI assigns
     * a new number.
     */
    var onUpdate = mutableStateOf(0)

    private var isPremiumScreen = mutableStateOf(false)

    private var isPaywallScreen = mutableStateOf(false)
    private var isSettingsScreen = mutableStateOf(false)

    private var isLoading = mutableStateOf(false)

    var weeklyPriceCurrencyCode = mutableStateOf("")
    var weeklyFormattedPrice = mutableStateOf("")

    var monthlyPriceCurrencyCode = mutableStateOf("")
    var monthlyFormattedPrice = mutableStateOf("")

    var yearlyPriceCurrencyCode = mutableStateOf("")
    var yearlyFormattedPrice = mutableStateOf("")
    var yearlyFormattedPricePerMonth = mutableStateOf("")

    private val SUBS_WEEKLY: String = "com.welmenix.weye.weekly_24_01_08"
    private val SUBS_MONTHLY: String = "com.welmenix.weye.monthly_24_01_08"
    private val SUBS_YEARLY: String = "com.welmenix.weye.yearly_24_01_08"

    var productDetailWeekly: ProductDetails? = null
    var productDetailMonthly: ProductDetails? = null
    var productDetailYearly: ProductDetails? = null

    private var productDetails: ProductDetails? = null

    private var billingMadeCallback: (() -> Unit)? = null

    fun updateUI() {
        // A random draw from 0..1,000,000 almost always differs from the current value, so readers
        // see a state change without any real data in the counter.
        onUpdate.value = (0..1_000_000).random()
    }

    fun saveWAMessage(waMessage: WAMessage) {

        viewModelScope.launch {
            // The insert runs on the Default dispatcher and returns a Result instead of throwing.
            // A failure is logged to Firebase Analytics as save_message_error with the exception
            // message, and the UI is refreshed either way.
            val result = withContext(Dispatchers.Default){
                waMessageRepository.insertWAMessage(waMessage)
            }
            if(result.isFailure) {
                val bundle = Bundle()
                bundle.putString("exception", result.exceptionOrNull()?.message)
                FirebaseAnalytics.getInstance(getApplication<Application>().applicationContext)
                    .logEvent("save_message_error", bundle)

            }
            updateUI()
        }


    }

    /**
     * Computed on every access, so each read asks the repository again instead of keeping a cached
     * list.
     */
    val wAMessageList: List<WAMessage>
        get() = waMessageRepository.fetchWAMessageList()

    /**
     * Builds three fixed in-memory sample messages with ids 1 to 3 and a null last field; the
     * database is not touched.
     */
    fun createDummyMessages(): List<WAMessage> {
        val myDataset = mutableListOf<WAMessage>()
        myDataset.add(WAMessage(1L, "Jack", "Hi!", false, null))
        myDataset.add(WAMessage(2L, "Sebastian", "I know you were waiting for me..", false, null))
        myDataset.add(WAMessage(3L, "Isabel", "It was great for me to visit there :)", false, null))
        return myDataset
    }

    fun resultReceived() {
        updateUI()
    }

    fun navigateToPremiumScreen() {

        isPremiumScreen.value = true

        updateUI()

    }

    fun isPremiumScreen(): Boolean {
        return isPremiumScreen.value
    }

    fun isSettingsScreen(): Boolean {
        return isSettingsScreen.value
    }

    fun isPaywallScreen(): Boolean {
        return isPaywallScreen.value
    }

    // BillingClient setup and fetch of products
    fun setupBillingAndFetchProducts(activity: Activity, billingClient: BillingClient) {

        this.billingClient = billingClient
        this.activity = activity

        // The connection completes asynchronously. Products are fetched only after setup reports
        // OK, inside viewModelScope because fetchSubscriptions suspends. A disconnect is ignored
        // here, so nothing reconnects automatically.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // BillingClient está conectado y listo para usar
                    viewModelScope.launch {
                        fetchSubscriptions(billingClient)
                    }

                }
            }

            override fun onBillingServiceDisconnected() {
                // El servicio de Billing se desconectó.
            }
        })
    }

    /**
     * Asks for details of all three subscription IDs in one request, then copies the first pricing
     * phase of each product's first offer into the matching price state.
     */
    private suspend fun fetchSubscriptions(billingClient: BillingClient) {
        val skuList = ArrayList<String>()
        skuList.add(SUBS_WEEKLY)
        skuList.add(SUBS_MONTHLY)
        skuList.add(SUBS_YEARLY)

        val productDetailList = ArrayList<QueryProductDetailsParams.Product>()
        skuList.forEach { skuId ->
            productDetailList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build())
        }


        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(productDetailList)

        // The suspending queryProductDetails extension runs on IO. If the result's list is null,
        // no price field changes, but the UI is still refreshed at the end.
        val productDetailsResult = withContext(Dispatchers.IO) {
            val params = params.build()
                billingClient.queryProductDetails(params)
        }

        if (productDetailsResult.productDetailsList != null) {
            for (skuDetails in productDetailsResult.productDetailsList!!) {
                // Procesar y guardar información de cada SKU
                if (skuDetails.productId == SUBS_WEEKLY) {
                    productDetailWeekly = skuDetails
                    // Only offer 0 and phase 0 are read. If a product has no offers or phases, the
                    // trailing !! throws NullPointerException.
                    weeklyFormattedPrice.value = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice!!
                    weeklyPriceCurrencyCode.value = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode!!
                } else if (skuDetails.productId == SUBS_MONTHLY) {
                    productDetailMonthly = skuDetails
                    monthlyFormattedPrice.value = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice!!
                    monthlyPriceCurrencyCode.value = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode!!
                } else if (skuDetails.productId == SUBS_YEARLY) {
                    productDetailYearly = skuDetails
                    yearlyFormattedPrice.value = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice!!
                    yearlyPriceCurrencyCode.value = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode!!
                    // The monthly figure divides the micros by 12 in Long arithmetic, then by
                    // 1,000,000.0, and formats the result with two decimals in the default locale.
                    // For example, 59,990,000 becomes 4,999,166, then 4.999166, then "5.00". If
                    // any step is null, toString yields the text "null".
                    yearlyFormattedPricePerMonth.value = (skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)
                        ?.priceAmountMicros?.div(12))?.div(1000000.0)?.let { "%.2f".format(it) }.toString()

                }
            }
        }

        updateUI()
    }

    /**
     * Stores the product that the next launchBillingFlow call will buy; null is accepted and
     * changes how that call behaves.
     */
    fun productSelected(productDetails: ProductDetails?) {
        this.productDetails = productDetails
    }
    /**
     * When no product has been selected, this restarts the billing connection and product fetch
     * instead of opening a purchase, and the callback is not stored. Otherwise it buys using the
     * first subscription offer's token.
     */
    fun launchBillingFlow(billingMadeCallback: (() -> Unit)? = null) {

        if(productDetails == null) {
            setupBillingAndFetchProducts(activity, billingClient)
            return
        }
        val productDetailsParams = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails!!)
                .setOfferToken(
                    productDetails!!.subscriptionOfferDetails?.get(0)?.offerToken ?: ""
                ).build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .build()

        // Kept so that handlePurchase, which runs later when the purchase arrives, can invoke it.
        // Each launch replaces the previous callback.
        this.billingMadeCallback = billingMadeCallback

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun restorePurchases() {
        // Does nothing unless the client is connected. Every subscription purchase returned goes
        // through handlePurchase with the stored activity as context, so an existing purchase
        // marks the user premium again.
        if (billingClient.isReady) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, purchaseList ->
                for (purchase in purchaseList) {
                    handlePurchase(billingClient, purchase, this.activity)
                }
            }
        }
    }

    /**
     * Purchases in any state other than PURCHASED are skipped with no changes. Otherwise, in this
     * order: acknowledge if needed (on IO), mark premium, store the SKU and token, close the
     * paywall, run the stored callback, and refresh.
     */
    fun handlePurchase(client: BillingClient, purchase: Purchase, context: Context) {

        viewModelScope.launch {

                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    return@launch
                }

                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    withContext(Dispatchers.IO) {
                        client.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }

                }

                SubscriptionChecker.setUserPremium(context, true)

                SharedPrefUtil.setSku(
                    context,
                    purchase.products[0]
                )

                SharedPrefUtil.setPurchaseToken(context, purchase.purchaseToken)

                closePaywallScreenCLicked()

                billingMadeCallback?.invoke()

                updateUI()
        }


    }

    fun isUserPremium(context: Context): Boolean {
        return SharedPrefUtil.isPremium(context)
    }

    /**
     * Returns the stored onboarding-shown flag unchanged; the caller decides what that flag means
     * for showing onboarding.
     */
    fun isOnboardingMustBeShown(context: Context): Boolean {
        return SharedPrefUtil.isOnboardingShown(context)
    }

    fun setOnboardingWasShown(context: Context, wasOnBoardingShown: Boolean) {

        SharedPrefUtil.setOnboardingShown(
            context,
            wasOnBoardingShown
        )

    }

    /**
     * The paywall applies once the stored count exceeds 33: a count of 33 gives false and 34 gives
     * true.
     */
    fun isPaywallTime(context: Context): Boolean {
        return SharedPrefUtil.getFreeUsageCount(context) > 33
    }

    /**
     * Reads the stored count, adds one and writes it back. This is the counter that isPaywallTime
     * compares against 33.
     */
    fun incrementFreeUsageCount(context: Context) {
        val freeUsageCount = SharedPrefUtil.getFreeUsageCount(context)
        val incremented = freeUsageCount+1
        SharedPrefUtil.setFreeUsageCount(context, incremented)
    }

    fun isLoading(): Boolean {
        return isLoading.value
    }

    fun closeBePremiumScreen() {
        this.isPremiumScreen.value = false
        this.updateUI()
    }

    /**
     * Sets loading, then logs in asynchronously. On success it chains verifyPurchase using the
     * returned Authorization header. A non-success response or a network failure sets premium to
     * false, clears loading and refreshes.
     */
    fun loginAndVerifyPurchase(context: Context, sku: String, purchaseToken: String) {

        this.isLoading.value = true

        this.updateUI()

        val apiClient = PlayBillingApiClient.getClient

        val loginRequest = LoginRequest("weye+admin", "YOUR_PASSWORD")
        apiClient.login(loginRequest).enqueue(object : Callback<Void> {
            override fun onResponse(
                call: Call<Void>,
                response: Response<Void>
            ) {
                if (response.isSuccessful) {
                    // Obtén el token de autorización del encabezado
                    this@MainViewModel.verifyServerAuthorizationToken =
                        response.headers()["Authorization"]!!

                    verifyPurchase(context, sku, purchaseToken);

                } else {
                    // Maneja el caso en que la respuesta del servidor no es exitosa
                    SubscriptionChecker.setUserPremium(context, false)
                    isLoading.value = false
                    updateUI()
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Maneja el caso en que falla la llamada a la API
                SubscriptionChecker.setUserPremium(context, false)
                isLoading.value = false
                updateUI()
            }
        })



    }

    private fun verifyPurchase(context: Context, sku: String, purchaseToken: String) {

        val apiClient = PlayBillingApiClient.getClient

        // Sends the stored authorization token, the package name, the SKU and the purchase token
        // to the verify endpoint.
        apiClient.verify(this.verifyServerAuthorizationToken, "com.welmenix.weye", sku, purchaseToken).enqueue(object: Callback<SubscriptionPurchase> {
            override fun onFailure(call: Call<SubscriptionPurchase>, t: Throwable) {

                SubscriptionChecker.setUserPremium(context, false)
                isLoading.value = false
                updateUI()
            }

            override fun onResponse(
                call: Call<SubscriptionPurchase>,
                response: Response<SubscriptionPurchase>
            ) {
                // Premium is reset to false before the response is examined. Only a successful
                // body with paymentState 1 sets it back to true, so every other outcome leaves it
                // false.
                isLoading.value = false
                SubscriptionChecker.setUserPremium(context, false)

                if(response.isSuccessful) {
                    val purchase = response.body()

                    if(purchase != null && purchase.paymentState == 1) {
                        SubscriptionChecker.setUserPremium(context, true)
                        updateUI()
                    }

                } else {
                    // A 403 triggers a new login and verify, which sets loading again; this
                    // repeats for as long as the server keeps answering 403. A 400 refreshes the
                    // UI. Any other error code ends with premium false and loading cleared,
                    // without an updateUI call in this callback.
                    if(response.code() == 403) {

                        loginAndVerifyPurchase(context, sku, purchaseToken)

                    } else if (response.code() == 400) {

                        SubscriptionChecker.setUserPremium(context, false)

                        updateUI()
                    }

                }

            }
        })


    }


    /**
     * Unlike saveWAMessage, the delete runs in viewModelScope with no dispatcher switch; the UI
     * refreshes after it completes.
     */
    fun deleteMessage(waMessage: WAMessage) {
        viewModelScope.launch {
            waMessageRepository.delete(waMessage)
            updateUI()
        }
    }

    fun closeOnboardingScreen(context: Context) {
        setOnboardingWasShown(context, true)
        updateUI()
    }

    /**
     * Marks the paywall both closed and hidden. handlePurchase also calls this after every
     * accepted purchase.
     */
    fun closePaywallScreenCLicked() {

        isPaywallScreenClosed.value = true
        isPaywallScreen.value = false

        updateUI()
    }

    /**
     * Property initializers run during construction, so this state exists before any method can
     * read it, even though it is declared after its first use.
     */
    private var isPaywallScreenClosed = mutableStateOf(false)

    fun isPaywallScreenClosed(): Boolean {
        return isPaywallScreenClosed.value
    }

    /**
     * Unlike the other navigation methods, this and closeSettingsScreen do not call updateUI. They
     * rely on readers of isSettingsScreen itself, or on a later refresh.
     */
    fun openSettingsScreen() {

        isSettingsScreen.value = true

    }

    fun closeSettingsScreen() {
        isSettingsScreen.value = false
    }

    fun navigateToPaywallScreen() {
        isPaywallScreen.value = true
        updateUI()
    }


    /**
     * Requests a review flow and launches it on success, without acting on completion. On failure
     * it casts the exception to ReviewException and reads errorCode without using it. Any other
     * exception type raises ClassCastException, whose message is logged.
     */
    fun requestInAppReview(activityLocal: Activity){
        val manager = ReviewManagerFactory.create(activityLocal)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { flowRequest ->
            if (flowRequest.isSuccessful) {
                val flow = manager.launchReviewFlow(activityLocal, flowRequest.result)
                flow.addOnCompleteListener { _ ->
                    // Flow Completed
                }
            } else {
                //There is an exception
                try {
                    val reviewError = flowRequest.exception as ReviewException
                    reviewError.errorCode
                }catch (e: ClassCastException){
                    e.message?.let {
                        Log.e("LOG", it)
                    }

                }
            }
        }
    }
}

/*
 * Retrofit description of two backend calls. login posts a LoginRequest body and expects no
 * content. verify sends an Authorization header, places the package name, SKU and purchase token
 * as path segments, and parses the answer into SubscriptionPurchase.
 */
package com.welmenix.weye.playbillingapi

import com.welmenix.weye.playbillingapi.models.LoginRequest
import com.welmenix.weye.playbillingapi.models.SubscriptionPurchase
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface PlayBillingApiInterface {

    @POST("login")
    fun login(@Body loginRequest: LoginRequest): Call<Void>

    @GET("verify/{packageName}/{sku}/{purchaseToken}")
    fun verify(
        @Header("Authorization") authorization: String,
        @Path("packageName") packageName: String,
        @Path("sku") sku: String,
        @Path("purchaseToken") purchaseToken: String
    ): Call<SubscriptionPurchase>
}

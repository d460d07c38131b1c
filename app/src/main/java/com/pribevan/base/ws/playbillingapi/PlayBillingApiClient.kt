/*
 * Builds a Retrofit client for the billing API interface. It pairs a lenient Gson converter with
 * an OkHttp client that logs full request and response bodies and allows up to one minute each for
 * connect, write and read.
 */
package com.pribevan.base.ws.playbillingapi

import com.google.gson.GsonBuilder
import com.welmenix.weye.playbillingapi.PlayBillingApiInterface
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PlayBillingApiClient {

    var BASE_URL = "http://billing-api.example:8080"

    /**
     * A custom getter, so each access builds a new Gson, OkHttp client and Retrofit instance, and
     * a changed BASE_URL takes effect on the next access.
     */
    val getClient: PlayBillingApiInterface
        get() {
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val interceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }

            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(PlayBillingApiInterface::class.java)
        }
}

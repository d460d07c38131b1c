/*
 * Keeps the app's small persistent state in one private SharedPreferences file: the premium flag,
 * the SKU and token of the last purchase, whether onboarding was shown, and a free-usage counter.
 * Each setter uses apply(), which updates memory at once and writes to disk later, so a read right
 * after a write already sees the new value. Readers return false, null or 0 when nothing is
 * stored.
 */
package com.welmenix.weye.data

import android.content.Context
import android.content.SharedPreferences

object SharedPrefUtil {

    private const val PREFS_NAME = "weye_prefs"
    private const val KEY_PREMIUM = "premium"
    private const val KEY_SKU = "sku"
    private const val KEY_PURCHASE_TOKEN = "purchase_token"
    private const val KEY_ONBOARDING_SHOWN = "onboarding_shown"
    private const val KEY_FREE_USAGE_COUNT = "free_usage_count"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isPremium(context: Context): Boolean = prefs(context).getBoolean(KEY_PREMIUM, false)

    fun setPremium(context: Context, isPremium: Boolean) =
        prefs(context).edit().putBoolean(KEY_PREMIUM, isPremium).apply()

    fun getSku(context: Context): String? = prefs(context).getString(KEY_SKU, null)

    fun setSku(context: Context, sku: String) = prefs(context).edit().putString(KEY_SKU, sku).apply()

    fun getPurchaseToken(context: Context): String? = prefs(context).getString(KEY_PURCHASE_TOKEN, null)

    fun setPurchaseToken(context: Context, purchaseToken: String) =
        prefs(context).edit().putString(KEY_PURCHASE_TOKEN, purchaseToken).apply()

    fun isOnboardingShown(context: Context): Boolean = prefs(context).getBoolean(KEY_ONBOARDING_SHOWN, false)

    fun setOnboardingShown(context: Context, isShown: Boolean) =
        prefs(context).edit().putBoolean(KEY_ONBOARDING_SHOWN, isShown).apply()

    /**
     * 0 on a fresh install; tests set it to 33 or 34 to reach the paywall threshold.
     */
    fun getFreeUsageCount(context: Context): Int = prefs(context).getInt(KEY_FREE_USAGE_COUNT, 0)

    fun setFreeUsageCount(context: Context, count: Int) =
        prefs(context).edit().putInt(KEY_FREE_USAGE_COUNT, count).apply()
}

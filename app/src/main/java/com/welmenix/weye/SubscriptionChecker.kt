/*
 * Stores the premium flag through SharedPrefUtil for later isPremium reads.
 */
package com.welmenix.weye

import android.content.Context
import com.welmenix.weye.data.SharedPrefUtil

object SubscriptionChecker {

    fun setUserPremium(context: Context, isPremium: Boolean) {
        SharedPrefUtil.setPremium(context, isPremium)
    }
}

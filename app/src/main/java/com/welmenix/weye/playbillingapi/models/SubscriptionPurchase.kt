/*
 * Response body of verify, holding one nullable paymentState field.
 */
package com.welmenix.weye.playbillingapi.models

data class SubscriptionPurchase(val paymentState: Int?)

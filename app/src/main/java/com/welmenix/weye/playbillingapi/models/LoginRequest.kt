/*
 * Body of the login call, holding its two string fields.
 */
package com.welmenix.weye.playbillingapi.models

data class LoginRequest(val username: String, val password: String)

/*
 * Chooses which top-level screen to draw from the view model's navigation and premium state and
 * the notification-listener permission. The checks run in a fixed order inside WeyeTheme: the
 * be-premium, settings and paywall screens first, then premium or paywall-closed users, then
 * onboarding, then the paywall timing check, with the message list as the fallback. Product
 * choices, billing and navigation go back to MainViewModel through the lambdas handed to each
 * screen. The previews pass a null model, which makes every model check fail.
 */
package com.welmenix.weye.ui.screens.main

import android.content.Intent
import android.content.res.Configuration
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.welmenix.weye.MainViewModel
import com.welmenix.weye.PermissionUtil
import com.welmenix.weye.ui.screens.bepremium.DrawBePremiumScreen
import com.welmenix.weye.ui.screens.enable.DrawNoPermissionGrantedScreen
import com.welmenix.weye.ui.screens.messages.DrawListMessagesScreen
import com.welmenix.weye.ui.screens.onboarding.DrawOnboardingScreen
import com.welmenix.weye.ui.screens.paywall.DrawPaywallScreen
import com.welmenix.weye.ui.screens.paywall.PAYWALL_TYPE_ONLY_YEARLY
import com.welmenix.weye.ui.screens.settings.DrawSettingsScreen
import com.welmenix.weye.ui.theme.WeyeTheme

@Composable
fun MainScreen(isPermissionGranted: Boolean?, model: MainViewModel?, launcher: ActivityResultLauncher<Intent>?) {

    // The value is thrown away. The read exists so that a change to onUpdate, when it is Compose
    // state, makes this function run again and repeat the checks below.
    model?.onUpdate?.value

    // A non-null argument skips the system lookup. The previews rely on this to show either
    // permission case without PermissionUtil.
    val notificationServiceEnabled = isPermissionGranted ?: PermissionUtil.isNotificationServiceEnabled(
        LocalContext.current)

    WeyeTheme(false) {
        // Only the first matching branch runs. With a null model, null == true is false, so all
        // three screen checks fail and control reaches else.
        when {
            model?.isPremiumScreen() == true -> {
                // Runs during composition, so monthly is selected every time this branch is
                // composed, before the user taps anything.
                model.productSelected(model.productDetailMonthly)
                DrawBePremiumScreen(model.weeklyFormattedPrice.value,
                                    model.weeklyPriceCurrencyCode.value,
                                    onWeeklySelected = { model.productSelected(model.productDetailWeekly) },
                                    model.monthlyFormattedPrice.value,
                                    model.monthlyPriceCurrencyCode.value,
                                    onMonthlySelected = { model.productSelected(model.productDetailMonthly) },
                                    model.yearlyFormattedPrice.value,
                                    model.yearlyPriceCurrencyCode.value,
                                    onYearlySelected = { model.productSelected(model.productDetailYearly) },
                                    onSubscribeClicked = { model.launchBillingFlow { model.closeBePremiumScreen() } },
                                    onRestoreClicked = { model.restorePurchases() },
                                    onNoThanksClicked = { model.closeBePremiumScreen() })
            }
            model?.isSettingsScreen() == true -> {
                DrawSettingsScreen(model = model)
            }
            model?.isPaywallScreen() == true -> {
                // The paywall uses PAYWALL_TYPE_ONLY_YEARLY, so yearly is preselected here to
                // match the one plan it offers.
                model.productSelected(model.productDetailYearly)
                DrawPaywallScreen(closePaywallScreenClicked = { model.closePaywallScreenCLicked() },
                                  model.weeklyFormattedPrice.value,
                                  model.weeklyPriceCurrencyCode.value,
                                  onWeeklySelected = { model.productSelected(model.productDetailWeekly) },
                                  model.monthlyFormattedPrice.value,
                                  model.monthlyPriceCurrencyCode.value,
                                  onMonthlySelected = { model.productSelected(model.productDetailMonthly) },
                                  model.yearlyFormattedPrice.value,
                                  model.yearlyPriceCurrencyCode.value,
                                  onYearlySelected = { model.productSelected(model.productDetailYearly) },
                                  onSubscribeClicked = { model.launchBillingFlow { model.closeBePremiumScreen() } },
                                  onRestoreClicked = { model.restorePurchases() },
                                  PAYWALL_TYPE_ONLY_YEARLY,
                                  model.yearlyFormattedPricePerMonth.value)
            }
            else -> {
                when {
                    // Premium users, and users who closed the paywall, both end up in this branch.
                    model?.isUserPremium(LocalContext.current) == true || model?.isPaywallScreenClosed() == true -> {
                        when {
                            // A user who closed the paywall without being premium fails this check
                            // and gets the message list even without the permission.
                            model?.isUserPremium(LocalContext.current) == true && !notificationServiceEnabled -> {
                                // no permission granted
                                DrawNoPermissionGrantedScreen(launcher)
                            }
                            else -> {
                                DrawListMessagesScreen(model = model)
                            }
                        }
                    }
                    // Onboarding is drawn when this returns false. A null model gives null, which
                    // is not false, so this branch is skipped.
                    model?.isOnboardingMustBeShown(LocalContext.current) == false -> {
                        DrawOnboardingScreen(model)
                    }
                    // Only asks the model to navigate and draws nothing itself on this pass. Any
                    // screen change comes from a later composition.
                    model?.isPaywallTime(LocalContext.current) == true -> {
                        model.navigateToPaywallScreen()
                    }
                    else -> {
                        // Also reached in the previews, so DrawListMessagesScreen receives a null
                        // model there.
                        DrawListMessagesScreen(model = model)

                    }
                }
            }
        }
    }
}

@Preview(uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun MainScreenIsPermissionGrantedFalsePreview() {
    // Null model and launcher: the result is the message-list fallback, drawn with the permission
    // forced to false.
    MainScreen(false, null, null)
}

@Preview(uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun MainScreenIsPermissionGrantedTruePreview() {
    MainScreen(true, null, null)
}

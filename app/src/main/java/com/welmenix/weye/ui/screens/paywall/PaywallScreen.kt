/*
 * Draws a full-screen subscription offer in Jetpack Compose. It has a cropped background, a
 * scrolling column with a headline, benefit rows and a plan section, a close icon pinned
 * top-right, and a subscribe button with footer links pinned to the bottom. The screen holds no
 * prices or purchase logic of its own: the caller passes formatted price and currency strings in
 * and receives taps back through lambdas. In the three-plan layout, a checkbox tap updates a local
 * selected index and reports the plan through its own callback. The subscribe callback carries no
 * plan, so the caller learns the choice only from those earlier calls. The paywall type decides
 * which plan section is drawn, and four sample functions call the screen with fixed values.
 */
package com.welmenix.weye.ui.screens.paywall

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmenix.weye.R
import com.welmenix.weye.ui.components.ContinueButton
import com.welmenix.weye.ui.components.FooterLinkGroup
import com.welmenix.weye.ui.theme.greenForLinksOrDividers
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.whatsappLightGreen
import com.welmenix.weye.ui.theme.whiteText

/**
 * Layout selector passed as paywallType. It shows a review block and one per-month yearly price
 * line, with no checkboxes.
 */
const val PAYWALL_TYPE_ONLY_YEARLY = 1
/**
 * Selector for the three-plan layout with weekly, monthly and yearly checkbox rows. Any value
 * other than these two draws neither plan section, leaving only the header, benefit rows and
 * bottom controls.
 */
const val PAYWALL_TYPE_ALL_SUBS = 2

/**
 * Builds the paywall from caller-supplied strings and callbacks. Each price is shown as the price,
 * a space, then the currency, so "10.99" and "$" appear as "10.99 $". The weekly and monthly
 * arguments are read only in the three-plan layout. The single-option layout reads
 * yearlyPricePerMonth and yearlyCurrency instead and never shows yearlyPrice. The close, subscribe
 * and restore lambdas run directly from their taps.
 */
@Composable
fun DrawPaywallScreen(closePaywallScreenClicked: () -> Unit,
                      weeklyPrice: String, weeklyCurrency: String, onWeeklySelected: () -> Unit,
                      monthlyPrice: String, monthlyCurrency: String, onMonthlySelected: () -> Unit,
                      yearlyPrice: String, yearlyCurrency: String, onYearlySelected: () -> Unit,
                      onSubscribeClicked: () -> Unit, onRestoreClicked: () -> Unit,
                      paywallType: Int, yearlyPricePerMonth: String? = null
){

    // Read once during composition so the footer link lambdas below can start a view intent from
    // this screen's context.
    val context = LocalContext.current

    // Children of this Box are stacked in order: background, scrolling content, close icon, then
    // bottom controls. Later ones draw over earlier ones and receive taps first where they
    // overlap.
    Box(modifier = Modifier.fillMaxSize()) {
        // Background image
        Image(
            painter = painterResource(id = R.drawable.bg_general),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(), // Ensure the image fills the entire Box
            contentScale = ContentScale.Crop // Crop the image to fill the bounds of the Box
        )
        // Scrolling content area. The 87 dp top padding starts it below the close icon row, which
        // sits at 55 dp. The 160 dp bottom padding reserves the strip where the bottom-aligned
        // button and footer are drawn; those are outside this Column and do not scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 0.dp, top = 87.dp, end = 0.dp, bottom = 160.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){

            // Header Box overlays the text Column on the top image. Both fill the width, so the
            // text sits over the picture rather than below it.
            Box(
                modifier = Modifier.fillMaxWidth()

            ) {
                // Loaded into a local before use. Zero padding on every side leaves the image at
                // full width, aligned to the top center.
                val painter = painterResource(id = R.drawable.ic_paywall_top_image)
                // Image
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    alignment = Alignment.TopCenter
                )

                // Text block drawn over the header image, each line centered horizontally.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {

                    // Literal rank text rather than a string resource, so it reads the same in
                    // every locale.
                    Text(
                        modifier = Modifier,
                        text = "#1",
                        color = whatsappLightGreen,
                        fontSize = 20.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center
                    )

                    // Title from resources in the same accent color but a smaller size, directly
                    // beneath the rank.
                    Text(
                        modifier = Modifier,
                        text = stringResource(R.string.be_premium_message_title),
                        color = whatsappLightGreen,
                        fontSize = 15.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center
                    )

                    // Cancellation note with 48 dp side insets and a 52 dp gap above it,
                    // separating it from the title.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 48.dp, top = 52.dp, end = 48.dp, bottom = 0.dp),
                        text = stringResource(R.string.subscription_info_cancel),
                        color = whiteText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center
                    )

                }
            }

            // Heading for the benefit list. Its 48 dp start padding matches the benefit rows below
            // so their left edges line up, while the end padding is only 24 dp.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 48.dp, top = 48.dp, end = 24.dp, bottom = 10.dp),
            ){
                // The heading reads an onboarding string resource, not a paywall-specific one.
                Text(
                    modifier = Modifier,
                    text = stringResource(R.string.onboarding_message_info5),
                    color = whiteText,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Start
                )

            }

            // First of four benefit rows that differ only in their string resource. Each pairs a
            // check icon with text inset 12 dp and leaves 10 dp below.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 48.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
            ){
                // Decorative icon, so it has no content description for accessibility services.
                Image(painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null)
                // Not limited to one line, so long text wraps within the width left after the icon
                // and the row padding.
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(R.string.be_premium_message_info1),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Start
                )
            }
            // Second benefit row. These rows are written out separately rather than built from a
            // list, so any style change must be repeated in all four.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 48.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
            ){
                Image(painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null)
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(R.string.be_premium_message_info2),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Start
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 48.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
            ){
                Image(painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null)
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(R.string.be_premium_message_info3),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Start
                )
            }

            // Last benefit row; the plan section follows directly after it.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 48.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
            ){
                Image(painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null)
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(R.string.be_premium_message_info4),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Start
                )
            }

            // Three-plan layout. The selected index is 0 for weekly, 1 for monthly and 2 for
            // yearly. Each row's checkbox, label color and price color compare against that row's
            // own index, so at most one row is highlighted at a time.
            if(paywallType == PAYWALL_TYPE_ALL_SUBS) {
                // Starts at 1, so monthly shows as checked on first draw even though
                // onMonthlySelected has not run. The state is remembered only while this branch
                // stays in composition; if paywallType changes away and back, it resets to 1.
                val selectedItem = remember { mutableIntStateOf(1) }

                // The positional arguments are the checked and unchecked box colors, shared by all
                // three checkboxes.
                val colors = CheckboxDefaults.colors(
                    whatsappLightGreen,
                    Color.White
                )

                // Top divider with a 32 dp gap that separates the plan rows from the benefit list.
                // The dividers between rows have no vertical padding.
                Divider(
                    color = greenForLinksOrDividers,
                    thickness = 1.dp,
                    startIndent = 0.dp,
                    modifier = Modifier.padding(
                        start = 48.dp,
                        top = 32.dp,
                        end = 48.dp,
                        bottom = 0.dp
                    )
                )

                // Fixed 65 dp height so all three plan rows match. The 48 dp horizontal padding
                // gives the rows the same inset as the dividers.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(65.dp)
                        .padding(start = 48.dp, end = 48.dp),

                    ) {

                    // Compose passes the new checked value, but the lambda ignores it and always
                    // selects index 0. Tapping an already checked box therefore keeps it checked
                    // and calls onWeeklySelected again.
                    Checkbox(
                        checked = selectedItem.intValue == 0,
                        onCheckedChange = {
                            selectedItem.intValue = 0
                            onWeeklySelected()
                        },
                        colors = colors
                    )

                    // Label limited to one line. The 28 dp start padding separates it from the
                    // checkbox.
                    Text(
                        text = stringResource(R.string.be_premium_subscription_type_weekly),
                        modifier = Modifier.padding(start = 28.dp),
                        color = if (selectedItem.intValue == 0) {
                            // Accent color marks the selected plan.
                            whatsappLightGreen
                        } else {
                            // Unselected rows fall back to the normal text color.
                            whiteText
                        },
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )

                    // The price takes all width left after the checkbox and label and is
                    // end-aligned, which puts it at the row's right edge. A longer label leaves
                    // less room for the price.
                    Text(
                        text = weeklyPrice + " " + weeklyCurrency,
                        modifier = Modifier.fillMaxWidth(),
                        color = if (selectedItem.intValue == 0) {
                            whatsappLightGreen
                        } else {
                            whiteText
                        },
                        fontSize = 20.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.End,
                        )
                }

                // Divider between the weekly and monthly rows, inset to match them.
                Divider(
                    color = greenForLinksOrDividers,
                    thickness = 1.dp,
                    startIndent = 0.dp,
                    modifier = Modifier.padding(
                        start = 48.dp,
                        end = 48.dp
                    )
                )

                // Monthly row, index 1, which is the initial selection.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(65.dp)
                        .padding(start = 48.dp, end = 48.dp),
                ) {

                    // Same pattern as the weekly checkbox, using index 1 and onMonthlySelected.
                    Checkbox(
                        checked = selectedItem.intValue == 1,
                        onCheckedChange = {
                            selectedItem.intValue = 1
                            onMonthlySelected()
                        },
                        colors = colors
                    )

                    Text(
                        text = stringResource(R.string.be_premium_subscription_type_monthly),
                        modifier = Modifier.padding(start = 28.dp),
                        color = if (selectedItem.intValue == 1) {
                            whatsappLightGreen
                        } else {
                            whiteText
                        },
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )

                    // Monthly price, shown as "30.99 $" with the sample values.
                    Text(
                        text = monthlyPrice + " " + monthlyCurrency,
                        modifier = Modifier.fillMaxWidth(),
                        color = if (selectedItem.intValue == 1) {
                            whatsappLightGreen
                        } else {
                            whiteText
                        },
                        fontSize = 20.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.End,
                        )


                }

                // Divider between the monthly and yearly rows; no divider follows the yearly row.
                Divider(
                    color = greenForLinksOrDividers,
                    thickness = 1.dp,
                    startIndent = 0.dp,
                    modifier = Modifier.padding(
                        start = 48.dp,
                        end = 48.dp
                    )
                )

                // Yearly row, index 2.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(65.dp)
                        .padding(start = 48.dp, end = 48.dp),
                ) {

                    // Selects index 2 and reports the yearly plan.
                    Checkbox(
                        checked = selectedItem.intValue == 2,
                        onCheckedChange = {
                            selectedItem.intValue = 2
                            onYearlySelected()
                        },
                        colors = colors
                    )

                    Text(
                        text = stringResource(R.string.be_premium_subscription_type_yearly),
                        modifier = Modifier.padding(start = 28.dp),
                        color = if (selectedItem.intValue == 2) {
                            whatsappLightGreen
                        } else {
                            whiteText
                        },
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )

                    // Shows the full yearly price here, unlike the single-option layout, which
                    // shows only the per-month figure.
                    Text(
                        text = yearlyPrice + " " + yearlyCurrency,
                        modifier = Modifier.fillMaxWidth(),
                        color = if (selectedItem.intValue == 2) {
                            whatsappLightGreen
                        } else {
                            whiteText
                        },
                        fontSize = 20.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.End,
                        )
                }
            }else if(paywallType == PAYWALL_TYPE_ONLY_YEARLY){ // One single option
                // Single-option layout: a review card with avatar, name line, stars and quote,
                // followed by the per-month yearly price. No checkbox is drawn, so none of the
                // selection callbacks is called from this layout.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 48.dp, top = 48.dp, end = 24.dp, bottom = 10.dp),
                ){
                    // Unlike the decorative icons elsewhere, this avatar and the stars image carry
                    // content descriptions for accessibility services.
                    Image(painter = painterResource(id = R.drawable.ic_paywall_reference_profile),
                        contentDescription = "Paywall Reference Profile"
                    )
                    // 12 dp gap between the avatar and the text column.
                    Spacer(Modifier.width(12.dp))
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ){
                        // The name line uses two Text elements so each part can have its own
                        // color.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ){
                            // Literal text with its own trailing comma and space, so it is not
                            // localized.
                            Text(
                                text = "Sam Taylor, ",
                                color = whiteText,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = lufgaFontFamily,
                            )
                            // Second literal, in the accent color, placed right after the first.
                            Text(
                                text = "03/08/2023",
                                color = whatsappLightGreen,
                                fontSize = 11.sp,
                                fontStyle = FontStyle.Normal,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = lufgaFontFamily,
                            )
                        }

                        // Star rating image with 5 dp of space above it.
                        Image(painter = painterResource(id = R.drawable.ic_paywall_profile_stars),
                            contentDescription = "Stars",
                            modifier = Modifier.padding(
                                start = 0.dp,
                                top = 5.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            )
                        )

                        // Review text comes from a string resource, spaced 12 dp below the stars.
                        Text(
                            modifier = Modifier.padding(
                                start = 0.dp,
                                top = 12.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            ),
                            text = stringResource(R.string.paywall_comment_from_user),
                            color = whiteText,
                            fontSize = 12.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Normal,
                            fontFamily = lufgaFontFamily,
                        )
                    }

                }

                Spacer(Modifier.weight(1f))

                // Fills the resource string's placeholder with the per-month price and currency.
                // With the sample values "8.33" and "$", the argument is "8.33 $".
                Text(
                    modifier = Modifier,
                    text = stringResource(
                        R.string.paywall_yearly_per_month,
                        yearlyPricePerMonth + " " + yearlyCurrency
                    ),
                    color = whatsappLightGreen,
                    fontSize = 16.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = lufgaFontFamily,
                )
            }
        }

        // Close icon row drawn after the scrolling Column. It stays fixed 55 dp from the top and
        // 30 dp from the end while content scrolls beneath it.
        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 55.dp, end = 30.dp, bottom = 0.dp)
        )
        {
            // Tapping the icon runs closePaywallScreenClicked. The icon has no content
            // description.
            Image(painter = painterResource(id = R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier.clickable( onClick = closePaywallScreenClicked )
            )
        }

        // Pinned to the bottom center of the outer Box, 45 dp up and outside the scroll area, so
        // the subscribe button stays visible at any scroll position.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(bottom = 45.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        )
        {

            // Subscribe button. The text is passed by name and the click lambda positionally as
            // the second argument.
            ContinueButton(
                text = stringResource(R.string.onboarding_msg_be_premium),
                {
                    // Only forwards the tap. Which plan to buy comes from the selection callbacks
                    // the caller received earlier.
                    onSubscribeClicked()
                }
            )

            // All three links are shown. Terms and privacy build an ACTION_VIEW intent with a web
            // address and start it from the captured context, letting the system choose an app to
            // open it. Restore is handed straight to onRestoreClicked.
            FooterLinkGroup(
                isTermsOfUseVisible = true, isPrivacyPolicyVisible = true, isRestorePurchaseVisible = true,
                termsOfUseClicked = {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://app.example/terms-of-use")
                    context.startActivity(intent)
                }, privacyPolicyClicked = {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://app.example/privacy-policy")
                    context.startActivity(intent)
                }, restorePurchaseClicked = onRestoreClicked
            )
        }
    }
}

/**
 * Sample call for the three-plan layout with fixed prices and no-op callbacks. It passes no
 * yearlyPricePerMonth, which this layout does not read.
 */
@Composable
fun DrawPaywallScreenAllSubsPreview() {
    // Arguments follow the parameter order: close, then weekly price, currency and callback, then
    // the same for monthly and yearly, then subscribe and restore, then the layout type.
    DrawPaywallScreen({},
        "10.99", "$", {},
        "30.99", "$", {},
        "99.99", "$", {},
        {}, {},
        PAYWALL_TYPE_ALL_SUBS
    )
}

/**
 * Same arguments as the previous function; only the name differs.
 */
@Composable
fun DrawPaywallScreenAllSubsDevicesPixel2Preview() {
    DrawPaywallScreen({},
        "10.99", "$", {},
        "30.99", "$", {},
        "99.99", "$", {},
        {}, {},
        PAYWALL_TYPE_ALL_SUBS
    )
}

/**
 * Sample call for the single-option layout. It passes "8.33" as the per-month figure, which is
 * 99.99 divided by 12 rounded to cents. The screen does no such math itself and shows whatever
 * string it is given.
 */
@Composable
fun DrawPaywallScreenOnlyYearlyPreview() {
    DrawPaywallScreen({},
        "10.99", "$", {},
        "30.99", "$", {},
        "99.99", "$", {},
        {}, {},
        PAYWALL_TYPE_ONLY_YEARLY, "8.33"
    )
}

/**
 * Same arguments as the previous single-option sample under another name.
 */
@Composable
fun DrawPaywallScreenOnlyYearlyDevicesPixel2Preview() {
    DrawPaywallScreen({},
        "10.99", "$", {},
        "30.99", "$", {},
        "99.99", "$", {},
        {}, {},
        PAYWALL_TYPE_ONLY_YEARLY, "8.33"
    )
}

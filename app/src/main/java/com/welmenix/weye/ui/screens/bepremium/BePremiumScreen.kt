/*
 * Renders a full-screen subscription paywall. A cropped background image sits under one column
 * that holds a header image with two headline texts, a description, four checkmarked benefit rows,
 * three plan rows with checkboxes and prices, and the subscribe, restore and dismiss actions. The
 * only local state is a remembered plan index that starts at 1 (monthly). That index decides which
 * checkbox is checked and which row is tinted green, and each checkbox tap sets it before calling
 * the matching plan callback. No purchase logic runs here: prices come in as caller strings, and
 * every action leaves through a callback.
 */
package com.welmenix.weye.ui.screens.bepremium

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmenix.weye.R
import com.welmenix.weye.ui.components.ContinueButton
import com.welmenix.weye.ui.theme.greenForLinksOrDividers
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.noThanksColor
import com.welmenix.weye.ui.theme.whatsappLightGreen
import com.welmenix.weye.ui.theme.whiteText

/**
 * Draws the paywall from caller-supplied price strings and callbacks. Each price is shown as
 * price, a space, then currency, with no formatting: for example, "4.99" and "USD" become "4.99
 * USD". A plan callback fires only when its checkbox is tapped, never on first composition. So the
 * monthly plan shown as selected at start is never reported, and a caller must assume it as the
 * default. Tapping an already-checked box also calls onCheckedChange. The lambdas ignore the new
 * checked value and simply set the index again, so a box cannot be unchecked, and the same plan
 * callback can fire repeatedly.
 */
@Composable
fun DrawBePremiumScreen(
    weeklyPrice: String,
    weeklyCurrency: String,
    onWeeklySelected: () -> Unit,
    monthlyPrice: String,
    monthlyCurrency: String,
    onMonthlySelected: () -> Unit,
    yearlyPrice: String,
    yearlyCurrency: String,
    onYearlySelected: () -> Unit,
    onSubscribeClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onNoThanksClicked: () -> Unit,
) {
    // Surface stacks its children on top of one another, so the background image drawn first stays
    // behind the column declared after it.
    Surface(modifier = Modifier.fillMaxSize()) {
        // Crop scales the image to cover the whole screen while keeping its aspect ratio, trimming
        // whatever overflows. This way no empty bands appear on screens of different proportions.
        Image(
            painter = painterResource(R.drawable.bg_general),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Children are laid out top to bottom in declaration order and centred horizontally. The
        // column has no scroll modifier, so everything down to the "no thanks" text has to fit in
        // the screen height.
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The header box overlays its two children rather than stacking them. The box takes
            // the size of the larger child, inset by 24dp at the sides and 44dp above and below.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 44.dp),
                contentAlignment = Alignment.TopStart
            ) {

                // The header image spans the box width and is anchored to the top centre. The
                // headline column is declared after it, so those texts are drawn over the image.
                Image(
                    painter = painterResource(id = R.drawable.ic_paywall_top_image),
                    contentDescription = null,
                    alignment = Alignment.TopCenter,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                )
                // This column's height wraps its two texts, so the centre arrangement has no spare
                // space to distribute. Combined with the box's TopStart alignment, the headlines
                // sit at the top of the header, over the image.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Main headline at 20sp, larger than the 15sp subtitle below it; both use the
                    // same green and are centred.
                    Text(
                        text = stringResource(R.string.be_premium_message_number_one),
                        color = whatsappLightGreen,
                        fontSize = 20.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center
                    )
                    // Subtitle line, centred under the headline and shown in the same green,
                    // Medium weight, at a smaller size.
                    Text(
                        text = stringResource(R.string.be_premium_message_title),
                        color = whatsappLightGreen,
                        fontSize = 15.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        fontFamily = lufgaFontFamily,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Title
            Text(
                text = stringResource(R.string.be_premium_desc),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 38.dp),
                color = whiteText,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = lufgaFontFamily,
                textAlign = TextAlign.Center
            )

            // Content
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 8.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checkmark icon that starts each benefit row; all four rows reuse the same
                // drawable.
                Image(
                    painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null
                )
                // Benefit text, placed 12dp to the right of the icon and left-aligned so wrapped
                // lines stay flush with the first.
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(id = R.string.be_premium_message_info1),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    fontFamily = lufgaFontFamily
                )
            }
            // The later benefit rows use a top padding of 0 because only the first row needs the
            // 8dp gap below the description. The 10dp bottom padding on every row keeps the
            // spacing between rows even.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same checkmark icon as the first benefit row.
                Image(
                    painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null
                )
                // Second benefit text, styled the same as the first so the rows read as one list.
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(id = R.string.be_premium_message_info2),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    fontFamily = lufgaFontFamily
                )

            }
            // Third benefit row, with the same insets as the second: 40dp start and 24dp end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same checkmark icon as the rows above.
                Image(
                    painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null
                )
                // Third benefit text, 12sp, Normal weight, left-aligned.
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(id = R.string.be_premium_message_info3),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    fontFamily = lufgaFontFamily
                )

            }
            // Fourth and last benefit row. It keeps the 10dp bottom padding, which separates the
            // list from the plan rows.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 0.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Last checkmark icon in the benefit list.
                Image(
                    painter = painterResource(id = R.drawable.ic_approve),
                    contentDescription = null
                )
                // Fourth benefit text, styled like the previous three.
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(id = R.string.be_premium_message_info4),
                    color = whiteText,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    fontFamily = lufgaFontFamily
                )

            }

            // 0 = weekly, 1 = monthly, 2 = yearly
            val selectedOption = remember { mutableIntStateOf(1) }
            // One colour set is shared by all three plan checkboxes: green when checked and white
            // when unchecked. In each plan row, the label has a fixed 28dp start padding. The
            // price text then fills the remaining width and is end-aligned, which pushes every
            // price to the row's right edge. The label and price of the selected row switch to
            // green whenever the index equals that row's number: 0 for weekly, 1 for monthly, 2
            // for yearly.
            val checkboxColors = CheckboxDefaults.colors(
                checkedColor = whatsappLightGreen,
                uncheckedColor = Color.White
            )

            // Weekly Subscription Option
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(65.dp)
                    .padding(horizontal = 48.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checkbox
                Checkbox(
                    checked = selectedOption.intValue == 0,
                    onCheckedChange = {
                        selectedOption.intValue = 0
                        onWeeklySelected()
                    },
                    colors = checkboxColors
                )

                // Text
                Text(
                    text = stringResource(id = R.string.be_premium_subscription_type_weekly),
                    modifier = Modifier.padding(start = 28.dp),
                    color = if (selectedOption.intValue == 0) whatsappLightGreen else whiteText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )

                // Price
                Text(
                    text = "$weeklyPrice $weeklyCurrency",
                    modifier = Modifier.fillMaxWidth(),
                    color = if (selectedOption.intValue == 0) whatsappLightGreen else whiteText,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End,
                    fontFamily = lufgaFontFamily,
                )
            }

            // Divider between the weekly and monthly rows. It uses the same 48dp horizontal inset
            // as the rows, so its ends line up with the checkboxes and prices.
            Divider(
                modifier = Modifier.padding(horizontal = 48.dp),
                color = greenForLinksOrDividers,
                thickness = 1.dp
            )

            // Monthly Subscription Option
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(65.dp)
                    .padding(horizontal = 48.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checkbox
                Checkbox(
                    checked = selectedOption.intValue == 1,
                    onCheckedChange = {
                        selectedOption.intValue = 1
                        onMonthlySelected()
                    },
                    colors = checkboxColors
                )

                // Text
                Text(
                    text = stringResource(id = R.string.be_premium_subscription_type_monthly),
                    modifier = Modifier.padding(start = 28.dp),
                    color = if (selectedOption.intValue == 1) whatsappLightGreen else whiteText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )

                // Price
                Text(
                    text = "$monthlyPrice $monthlyCurrency",
                    modifier = Modifier.fillMaxWidth(),
                    color = if (selectedOption.intValue == 1) whatsappLightGreen else whiteText,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End,
                    fontFamily = lufgaFontFamily,
                )
            }

            // Divider between the monthly and yearly rows, drawn with the same colour, thickness
            // and inset as the one above.
            Divider(
                modifier = Modifier.padding(horizontal = 48.dp),
                color = greenForLinksOrDividers,
                thickness = 1.dp
            )

            // Yearly Subscription Option
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(65.dp)
                    .padding(horizontal = 48.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checkbox
                Checkbox(
                    checked = selectedOption.intValue == 2,
                    onCheckedChange = {
                        selectedOption.intValue = 2
                        onYearlySelected()
                    },
                    colors = checkboxColors
                )

                // Text
                Text(
                    text = stringResource(id = R.string.be_premium_subscription_type_yearly),
                    modifier = Modifier.padding(start = 28.dp),
                    color = if (selectedOption.intValue == 2) whatsappLightGreen else whiteText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )

                // Price
                Text(
                    text = "$yearlyPrice $yearlyCurrency",
                    modifier = Modifier.fillMaxWidth(),
                    color = if (selectedOption.intValue == 2) whatsappLightGreen else whiteText,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End,
                    fontFamily = lufgaFontFamily,
                )
            }

            // The subscribe action passes no plan to the caller. The caller must therefore track
            // the chosen plan through the three selection callbacks and fall back to monthly if
            // the user never taps a box.
            ContinueButton(
                text = stringResource(id = R.string.onboarding_msg_be_premium),
                onClickAction = { onSubscribeClicked() }
            )
            // Cancel Text
            Text(
                text = stringResource(R.string.subscription_info_cancel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 64.dp, top = 8.dp, end = 64.dp),
                color = noThanksColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center,
                fontFamily = lufgaFontFamily,
            )

            // Restore Purchases
            Text(
                text = stringResource(R.string.subscription_action_restore_purchases),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .clickable(onClick = onRestoreClicked),
                color = whiteText,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.Center,
                fontFamily = lufgaFontFamily,
            )

            // No Thanks
            Text(
                text = stringResource(R.string.subscription_action_no_thanks),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .clickable(onClick = onNoThanksClicked),
                color = noThanksColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center,
                fontFamily = lufgaFontFamily,
            )
        }
    }
}


/**
 * Preview only. It passes blank prices and currencies and no-op callbacks, so it shows the layout,
 * the string resources and the default monthly highlight, but no real amounts.
 */
@Preview
@Composable
fun DrawBePremiumScreenPreview() {
    // All twelve parameters are required because none has a default, so the preview has to fill in
    // each one.
    DrawBePremiumScreen(
        weeklyPrice = "",
        weeklyCurrency = "",
        onWeeklySelected = {},
        monthlyPrice = "",
        monthlyCurrency = "",
        onMonthlySelected = {},
        yearlyPrice = "",
        yearlyCurrency = "",
        onYearlySelected = {},
        onSubscribeClicked = {},
        onRestoreClicked = {},
        onNoThanksClicked = {},
    )
}

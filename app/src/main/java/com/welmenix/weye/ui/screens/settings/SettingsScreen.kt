/*
 * Draws a settings screen with Jetpack Compose: a full-screen background image, a right-aligned
 * column of tappable menu rows, and a centred logo with a version label. Each menu row's click
 * passes the composition's Context to a top-level handler. That handler builds an implicit Intent
 * from an action and a URI string and starts an activity for it. The close icon instead calls
 * closeSettingsScreen on the view model. The model is nullable so the preview can render without
 * one, and in that case close does nothing.
 */
package com.welmenix.weye.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmenix.weye.MainViewModel
import com.welmenix.weye.R
import com.welmenix.weye.ui.theme.background
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.primaryGreen
import com.welmenix.weye.ui.theme.whatsappLightGreen

@Composable
fun DrawSettingsScreen(model: MainViewModel?) {
    // Read here during composition because LocalContext.current is only available in composable
    // scope, while the clickable lambdas below are plain lambdas that capture this value.
    val context = LocalContext.current

    // Children are drawn in declaration order, so the background image goes first and the menu and
    // version columns paint over it.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = background
    ) {
        //background image
        Image(
            painter = painterResource(R.drawable.bg_general),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        //menu options
        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 42.dp, end = 24.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,  //top vertical alignment
            horizontalAlignment = Alignment.End     //right horizontal alignment
        ) {
            //close button
            Image(painter = painterResource(R.drawable.ic_close),
                contentDescription = "Close",
                modifier = Modifier
                    .clickable { onCloseClick(model) })

            //rate us
            Row(modifier = Modifier
                .padding(start = 0.dp, top = 50.dp, end = 0.dp, bottom = 0.dp)
                .clickable { onRateUsClick(context) }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The clickable sits on the whole Row, so tapping either this label or the icon
                // beside it triggers the action. Because padding comes before clickable in the
                // modifier chain, the 50dp gap above is not part of the tap target.
                Text(
                    text = stringResource(R.string.settings_rate_us),
                    color = whatsappLightGreen,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                )
                // The 18dp start padding separates the icon from the label. The contentDescription
                // is what accessibility services read for it.
                Image(painter = painterResource(R.drawable.ic_settings_rate_us),
                    contentDescription = "Rate Us",
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp))
            }

            //support
            Row(modifier = Modifier
                .padding(start = 0.dp, top = 30.dp, end = 0.dp, bottom = 0.dp)
                .clickable { onSupportClick(context) }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // Same layout as the rate-us row, but with a 30dp top gap. All four rows share the
                // same font, size and colour, so a style change has to be repeated in each.
                Text(
                    text = stringResource(R.string.settings_support),
                    color = whatsappLightGreen,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                )
                // Icon for the support row, spaced 18dp from its label like the other rows.
                Image(painter = painterResource(R.drawable.ic_settings_support),
                    contentDescription = "Support",
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp))
            }

            //privacy policy
            Row(modifier = Modifier
                .padding(start = 0.dp, top = 30.dp, end = 0.dp, bottom = 0.dp)
                .clickable{ onPrivacyPolicyClick(context) }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The privacy policy row opens a web page through ACTION_VIEW rather than an email
                // action.
                Text(
                    text = stringResource(R.string.settings_privacy_policy),
                    color = whatsappLightGreen,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                )
                // The description reads "Info" rather than the row's label, so screen readers
                // announce the icon by that word.
                Image(painter = painterResource(R.drawable.ic_settings_info),
                    contentDescription = "Info",
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp))
            }

            //term of use
            Row(modifier = Modifier
                .padding(start = 0.dp, top = 30.dp, end = 0.dp, bottom = 0.dp)
                .clickable{ onTermsOfUseClick(context) }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // Last menu row, again with a 30dp gap above it, opening the terms page.
                Text(
                    text = stringResource(R.string.settings_terms_of_use),
                    color = whatsappLightGreen,
                    fontSize = 20.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = lufgaFontFamily,
                    textAlign = TextAlign.Center,
                )
                // Trailing icon for the terms row, padded like the rows above.
                Image(painter = painterResource(R.drawable.ic_settings_terms_of_use),
                    contentDescription = "Terms of Use",
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp))
            }
        }

        //version and app name
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Center,  //center vertical alignment
            horizontalAlignment = Alignment.CenterHorizontally     //center horizontal alignment
        ) {
            // Pushes the logo 100dp down. fillMaxWidth makes the Column as wide as the screen, so
            // CenterHorizontally centres the logo and text across the full width instead of within
            // the logo's 80dp.
            Spacer(Modifier
                .height(100.dp)
                .fillMaxWidth())

            // A single-child Row used only to centre the logo image.
            Row(modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center) {
                Image(painter = painterResource(R.drawable.ic_weye),
                    contentDescription = "Weye",
                    modifier = Modifier
                        .width(80.dp)
                        .height(76.dp))
            }

            // The version label is a fixed literal, not read from the package info, so it does not
            // change when the build version does.
            Text(
                text = "v2.0.1 (2010)",
                color = primaryGreen,
                fontSize = 12.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.SemiBold,
                fontFamily = lufgaFontFamily,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * With the null model used by the preview, the safe call makes this a no-op.
 */
fun onCloseClick(model: MainViewModel?) {
    model?.closeSettingsScreen()
}

/**
 * The market URI is built from context.packageName, so it targets this app's own store listing
 * whatever the application id is.
 */
fun onRateUsClick(context: Context) = openUri(context, Intent.ACTION_VIEW, "market://details?id=${context.packageName}")

/**
 * ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
 */
fun onSupportClick(context: Context) = openUri(context, Intent.ACTION_SENDTO, "mailto:support@app.example")

fun onPrivacyPolicyClick(context: Context) = openUri(context, Intent.ACTION_VIEW, "https://app.example/privacy-policy")

fun onTermsOfUseClick(context: Context) = openUri(context, Intent.ACTION_VIEW, "https://app.example/terms-of-use")

/**
 * Every menu action goes through here. The URI string is parsed without checks, and the system
 * chooses which activity handles the action and URI pair.
 */
private fun openUri(context: Context, action: String, uri: String) {
    context.startActivity(Intent(action, Uri.parse(uri)))
}

/**
 * The preview passes null for the model, so the screen renders without a view model and the close
 * button does nothing.
 */
@Composable
@Preview
fun DrawSettingsScreenPreview() {
    DrawSettingsScreen(null)
}

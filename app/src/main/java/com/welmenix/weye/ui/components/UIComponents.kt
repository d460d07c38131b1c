/*
 * Shared Compose building blocks for the app's screens: a wide green pill-shaped action button, a
 * row of optional footer links, and two dialogs. The image dialog falls back to the generic
 * two-button dialog whenever a message's bytes give no bitmap, so both dialogs report closing
 * through the same callback. None of these functions hold state; visibility and what a click does
 * are decided entirely by the caller's arguments.
 */
package com.welmenix.weye.ui.components

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontWeight.Companion.Normal
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welmenix.weye.R
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.extension.toBitmap
import com.welmenix.weye.ui.theme.greenForLinksOrDividers
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.primaryGreen
import com.welmenix.weye.ui.theme.whiteText

/**
 * The default label is resolved from resources at composition, so it follows the device language.
 * Padding comes after fillMaxWidth, so the button keeps full width minus 44dp on each side rather
 * than growing past the parent.
 */
@Composable
fun ContinueButton(text: String = stringResource(id = R.string.common_next), onClickAction: () -> Unit) = Button(
    onClick = onClickAction,
    modifier = Modifier
        .height(50.dp)
        .fillMaxWidth()
        .padding(horizontal = 44.dp),
    shape = RoundedCornerShape(45.dp),
    colors = ButtonDefaults.buttonColors(backgroundColor = primaryGreen)
) {
    Text(
        text = text,
        color = whiteText,
        fontSize = 20.sp,
        fontStyle = FontStyle.Normal,
        fontWeight = FontWeight.Medium,
        fontFamily = lufgaFontFamily,
        textAlign = TextAlign.Center
    )
}

@Composable
fun FooterLinkGroup(
    isTermsOfUseVisible: Boolean,
    isPrivacyPolicyVisible: Boolean,
    isRestorePurchaseVisible: Boolean,
    termsOfUseClicked: (() -> Unit)?,
    privacyPolicyClicked: (() -> Unit)?,
    restorePurchaseClicked: (() -> Unit)?
) = Row(
    modifier = Modifier.padding(top = 33.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
) {
    // Tracks whether any earlier link was drawn, so a separator goes only between links. With
    // terms hidden and the other two shown, the row reads "Privacy Policy   |   Restore…", with no
    // leading bar.
    var hasPrecedingLink = false
    if(isTermsOfUseVisible) {
        var text = stringResource(id = R.string.settings_terms_of_use)
        // The callbacks may be null; the text then still reacts to taps but does nothing.
        val modifier = Modifier.clickable { termsOfUseClicked?.invoke() }
        Text(
            text = text,
            modifier = modifier,
            color = greenForLinksOrDividers,
            fontSize = 10.sp,
            fontWeight = Normal,
            fontFamily = lufgaFontFamily
        )
        hasPrecedingLink = true
    }
    if(isPrivacyPolicyVisible) {
        var text = stringResource(id = R.string.settings_privacy_policy)
        if(hasPrecedingLink)
            // The separator is part of the same Text, so tapping the bar also triggers this link's
            // callback.
            text = "   |   $text"
        val modifier2 = Modifier.clickable { privacyPolicyClicked?.invoke() }
        Text(
            text = text,
            modifier = modifier2,
            color = greenForLinksOrDividers,
            fontSize = 10.sp,
            fontWeight = Normal,
            fontFamily = lufgaFontFamily
        )
        // Set so a following restore link gets its separator even when the terms link is hidden.
        hasPrecedingLink = true
    }
    // Last link in the row, so it does not update the flag.
    if(isRestorePurchaseVisible) {
        var text = stringResource(id = R.string.subscription_action_restore_purchases)
        if(hasPrecedingLink)
            text = "   |   $text"
        val modifier2 = Modifier.clickable { restorePurchaseClicked?.invoke() }
        Text(
            text = text,
            modifier = modifier2,
            color = greenForLinksOrDividers,
            fontSize = 10.sp,
            fontWeight = Normal,
            fontFamily = lufgaFontFamily
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ContinueButtonPreview() = ContinueButton(onClickAction = { Log.d("TEST", "TESt") })

/**
 * Draws all three links with two separators.
 */
@Preview(showBackground = true)
@Composable
fun FooterLinkGroupPreviewAllLinksShown() = FooterLinkGroup(true, true, true, {}, {}, {})

/**
 * With the last link hidden, the row shows two links and one separator.
 */
@Preview(showBackground = true)
@Composable
fun FooterLinkGroupPreviewOnlyFirstTwoShown() = FooterLinkGroup(true, true, false, {}, {}, {})

@Composable
fun InfoDialog(onDismissRequest: () -> Unit, onConfirmation: () -> Unit, dialogTitle: String,
               dialogText: String, confirmMessage: String, dismissMessage: String) {
    // Back, an outside tap and the dismiss button all call onDismissRequest, while confirm calls
    // only onConfirmation. The dialog stays on screen until the caller stops composing it, so both
    // callbacks must change the caller's state to close it.
    AlertDialog(
        onDismissRequest = { onDismissRequest() },
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirmation()
                }
            ) {
                Text(confirmMessage)
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    onDismissRequest()
                }
            ) {
                Text(dismissMessage)
            }
        },
        title = {
            Text(text = dialogTitle)
        },
        text = {
            Text(text = dialogText)
        }
    )
}

@Composable
fun ImageDialog(onDismissRequest: () -> Unit, waMessage: WAMessage) {
    // Without image bytes, or with bytes that do not decode to an image, an info dialog titled
    // with the sender is shown instead, or an empty title when the sender is null. Both of its
    // buttons call onDismissRequest. Each recomposition decodes the bytes again.
    val bitmap = waMessage.imageData?.toBitmap()
    if(bitmap == null) {
        // The arguments fill, in order, title, body, confirm label and dismiss label.
        InfoDialog(onDismissRequest, onDismissRequest, waMessage.sender ?: "",
            stringResource(id = R.string.warning_media_image_couldnt_be_detected),
            stringResource(id = R.string.common_ok), stringResource(id = R.string.common_delete) )
    } else {
        // Back or an outside tap reaches onDismissRequest. The dialog has no buttons, so that is
        // the only way out.
        Dialog(onDismissRequest = onDismissRequest) {
            Image(bitmap = bitmap.asImageBitmap(), contentDescription = "")
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewImageDialog() = ImageDialog(onDismissRequest = { }, waMessage = WAMessage(
    System.currentTimeMillis(), "Sender", "", true, "..8888".toByteArray(charset = Charsets.UTF_8)))

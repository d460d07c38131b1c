/*
 * Supplies the enable-permission button's content as a RowScope lambda that shows one localized
 * label in the theme's font and green color, so a Row-based content slot such as a button's can
 * take it directly.
 */
package com.welmenix.weye.ui.screens.enable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.welmenix.weye.R
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.whatsappLightGreen

/** Lambda to show the title of the enable permission button */
internal val enableButtonLabel: @Composable RowScope.() -> Unit =
    @Composable {
        // The Text is the lambda's only child, so where it sits in the row depends on the caller,
        // while TextAlign.Center centers wrapped lines within the text's own width.
        Text(
            text = stringResource(id = R.string.main_action_enable_permission),
            color = whatsappLightGreen,
            fontSize = 20.sp,
            fontFamily = lufgaFontFamily,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }

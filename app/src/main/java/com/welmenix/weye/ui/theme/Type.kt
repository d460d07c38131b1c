/*
 * One font family that maps four weights to bundled font resources; Compose matches any other
 * requested weight to the closest one.
 */
package com.welmenix.weye.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.welmenix.weye.R

val lufgaFontFamily = FontFamily(
    Font(R.font.lufga_light, FontWeight.Light),
    Font(R.font.lufga_regular, FontWeight.Normal),
    Font(R.font.lufga_medium, FontWeight.Medium),
    Font(R.font.lufga_semibold, FontWeight.SemiBold)
)

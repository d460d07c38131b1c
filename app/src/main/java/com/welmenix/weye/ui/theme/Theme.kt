/*
 * Wraps content in MaterialTheme with the green primary and secondary colors. Both palettes set
 * the same background, so the two differ only in Material's remaining defaults.
 */
package com.welmenix.weye.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

@Composable
fun WeyeTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val colors = if (darkTheme) {
        darkColors(primary = primaryGreen, secondary = whatsappLightGreen, background = background)
    } else {
        lightColors(primary = primaryGreen, secondary = whatsappLightGreen, background = background)
    }
    MaterialTheme(colors = colors, content = content)
}

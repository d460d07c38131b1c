/*
 * Fixed colors for the app's dark green look. Every value starts with FF, so all of them are fully
 * opaque.
 */
package com.welmenix.weye.ui.theme

import androidx.compose.ui.graphics.Color

val background = Color(0xFF0B2B26)
val primaryGreen = Color(0xFF1E8A4C)
val whatsappLightGreen = Color(0xFF25D366)
val whatsappMessageItemBackground = Color(0xFF163F37)
val greenForLinksOrDividers = Color(0xFF7BC89A)
val mainDivider = Color(0xFF2F5A50)
val noThanksColor = Color(0xFFB0BEC5)
val whiteText = Color(0xFFFFFFFF)

/*
 * Builds a full-screen Compose prompt: a cropped background image with a panel of title,
 * description and enable button laid over its lower half. DrawNoPermissionGrantedScreen lays out
 * the background and positions DrawEnablePanel. It passes the same launcher down, and only the
 * button's click handler uses it. The preview renders the screen without any launcher.
 */
package com.welmenix.weye.ui.screens.enable

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmenix.weye.PermissionUtil
import com.welmenix.weye.R
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.primaryGreen
import com.welmenix.weye.ui.theme.whatsappLightGreen
import com.welmenix.weye.ui.theme.whiteText

/**
 * Takes a nullable launcher so it can be previewed without one, and forwards it unchanged to
 * DrawEnablePanel.
 */
@Composable
fun DrawNoPermissionGrantedScreen(launcher: ActivityResultLauncher<Intent>?) {

    Surface(
        modifier = Modifier.fillMaxSize(),
    ) {

        //parent
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first inside the Box, so the Column that follows paints over it. Crop scales
            // the image to cover the whole screen and clips the overflow instead of letterboxing.
            Image(
                painter = painterResource(R.drawable.bg_no_permission),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This Spacer and the Row below each get weight 1f, which splits the Column's
                // height equally, so the panel starts at the vertical midpoint. On an 800dp-tall
                // screen the spacer takes 400dp and the Row the remaining 400dp.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    DrawEnablePanel(launcher)
                }
            }
        }

    }


}

@Composable
fun DrawEnablePanel(launcher: ActivityResultLauncher<Intent>?) {
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally){

        // Both texts fill the width with 33dp side padding and start alignment, so they read as a
        // left-aligned block while the Column still centres the narrower button below.
        Text(
            stringResource(R.string.main_desc_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(33.dp, 36.dp, 33.dp, 0.dp),
            color = whiteText,
            fontSize = 25.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = lufgaFontFamily,
            textAlign = androidx.compose.ui.text.style.TextAlign.Start
        )

        Text(
            stringResource(R.string.main_desc_permission),
            modifier = Modifier
                .fillMaxWidth()
                .padding(33.dp, 15.dp, 33.dp, 0.dp),
            color = whatsappLightGreen,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = lufgaFontFamily,
            textAlign = androidx.compose.ui.text.style.TextAlign.Start
        )

        Spacer(modifier = Modifier.height(37.dp))

        // The !! requires launcher to be non-null when the button is clicked; with null it throws
        // a NullPointerException instead of reaching
        // PermissionUtil.requestNotificationListenerPermission.
        Button(onClick = {
            PermissionUtil.requestNotificationListenerPermission(launcher!!)
        },
            modifier = Modifier
                .width(145.dp)
                .height(64.dp),
            shape = RoundedCornerShape(45.dp),
            colors = ButtonDefaults.buttonColors(primaryGreen),
            content = {
            Text(
                text = stringResource(R.string.enableTHis),
                fontWeight = FontWeight.Bold,
                color = Color(0xFFFFFFFF),
                fontSize = 13.sp
            )
        })
    }
}

@Preview
@Composable
fun DrawNoPermissionGrantedScreenPReview() {
    // Passing null keeps the preview free of any activity; the layout renders, but the button's
    // click path cannot run here.
    DrawNoPermissionGrantedScreen(launcher = null)
}

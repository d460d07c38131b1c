/*
 * Shows a three-page onboarding flow over a full-screen background: a horizontal pager whose pages
 * are the three page composables, and below it a page indicator, a continue button and two footer
 * links. The pager can be swiped, and the continue button also moves it forward. Page 0 goes to 1.
 * Page 1 goes to 2 and schedules an in-app review request 1.5 seconds later. Page 2 asks the view
 * model to close onboarding. Review, closing and link opening all use the Activity taken from the
 * composition's context, and the previews render each page in English and Turkish plus the whole
 * screen without a view model.
 */
package com.welmenix.weye.ui.screens.onboarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welmenix.weye.MainViewModel
import com.welmenix.weye.R
import com.welmenix.weye.ui.components.ContinueButton
import com.welmenix.weye.ui.components.FooterLinkGroup
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.whatsappLightGreen
import com.welmenix.weye.ui.theme.whiteText

import kotlinx.coroutines.launch

/**
 * Log tag, used only by the error branch of the continue button when the pager reports a page
 * outside 0 to 2.
 */
private const val TAG = "Weye"


/**
 * The model is nullable so the preview can pass null. With null, the button still scrolls pages 0
 * and 1, but the review request and the closing step on page 2 do nothing. The cast of
 * LocalContext to Activity throws if the screen is hosted somewhere whose context is not an
 * Activity.
 */
@Composable
fun DrawOnboardingScreen(
    model: MainViewModel?
) {
    /***
     * Activity as context (used for rating, closing the onboarding and opening links)
     ***/

    val mainActivity = (LocalContext.current as Activity)


    /***
     * Pager
     ***/
    val pagerState = rememberPagerState (
        pageCount = { 3 }
    )

    // Needed because scrollToPage is a suspend function and cannot be called directly from the
    // button's click lambda; this scope belongs to the composition.
    val coroutineScope = rememberCoroutineScope()

    /***
     * Surface
     ***/
    Surface(
        Modifier.fillMaxSize()
    ) {
        // Children of a Box are drawn in declaration order, so the background image goes first and
        // the main column is painted on top of it.
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        )
        {

            /***
             * Background image
             ***/
            Image(
                painter = painterResource(id = R.drawable.bg_general),
                contentDescription = null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,

                )


            /***
             * Main column
             ***/

            Column (
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {

                /***
                 * Pager
                 ***/
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            bottom = 16.dp
                        )
                ) { page ->
                    when (page) {
                        // The page index runs from 0 to pageCount minus 1, here 0 to 2. Adding a
                        // page means changing pageCount and extending this when, the indicator
                        // when and the continue button's when together, or the new page shows
                        // blank content and no indicator.
                        0 -> DrawOnboardingPageOne()
                        1 -> DrawOnboardingPageTwo()
                        2 -> DrawOnboardingPageThree()
                    }
                }

                // The pager takes weight 1f in the column, so this row gets only the height its
                // content needs and the pager fills the rest above it.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The bottom padding of 45 dp keeps the indicator, button and links above the
                    // screen edge; all three are centred horizontally.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 45.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        /**
                         * Pager Indicator
                         */
                        val indicatorPainter = when (pagerState.currentPage) {
                            // Reading currentPage here subscribes this composable to pager state,
                            // so the indicator drawable is swapped on recomposition whenever the
                            // settled page changes, whether by swipe or by button.
                            0 -> painterResource(id = R.drawable.ic_pager_indicator_1)
                            1 -> painterResource(id = R.drawable.ic_pager_indicator_2)
                            2 -> painterResource(id = R.drawable.ic_pager_indicator_3)
                            else -> null
                        }
                        // The else branch yields null, so for an unexpected page index the
                        // indicator is simply left out instead of crashing.
                        indicatorPainter?.let {
                            Image(
                                painter = it,
                                contentDescription = stringResource(id = R.string.content_description_page_indicator),
                                modifier = Modifier.padding(
                                    top = 32.dp,
                                    bottom = 16.dp
                                ),
                                alignment = Alignment.BottomCenter
                            )
                        }

                        /**
                         * Continue button
                         **/
                        ContinueButton(onClickAction = {
                            coroutineScope.launch {
                                // currentPage is read when the launched coroutine runs, that is,
                                // at click time, so the button always acts on the page currently
                                // shown.
                                when(pagerState.currentPage) {
                                    0 -> {
                                        // scrollToPage jumps straight to the page without the
                                        // animation that animateScrollToPage would give.
                                        pagerState.scrollToPage(1)
                                    }

                                    // Moving from page 1 to page 2 is the only place the review
                                    // request is triggered. Swiping to page 2 instead of tapping
                                    // does not trigger it.
                                    1 -> {
                                        pagerState.scrollToPage(2)

                                        // The request is posted to the main Looper with a delay of
                                        // 1500 ms, so page 2 is already on screen when the review
                                        // is requested. This timer is separate from
                                        // coroutineScope.
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            model?.requestInAppReview(mainActivity)
                                        }, 1500)
                                    }

                                    2 -> {
                                        // On the last page the button finishes onboarding by
                                        // handing the Activity to the view model; the screen
                                        // itself does not navigate.
                                        model?.closeOnboardingScreen(mainActivity)
                                    }

                                    else -> {
                                        // With pageCount fixed at 3 this branch is only reached if
                                        // the page count and this when get out of step; it logs
                                        // and does nothing else.
                                        Log.e(TAG, "Unexpected pagerState with page number = ${pagerState.currentPage}")
                                    }
                                }
                            }
                        })

                        /**
                         * Footer links
                         **/
                        FooterLinkGroup(
                            isTermsOfUseVisible = true,
                            isPrivacyPolicyVisible = true,
                            false,
                            termsOfUseClicked = {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("https://app.example/terms-of-use")
                                mainActivity.startActivity(intent)
                            },
                            privacyPolicyClicked = {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("https://app.example/privacy-policy")
                                mainActivity.startActivity(intent)
                            },
                            restorePurchaseClicked = null
                        )
                    }
                }


            } // Main column
        } // Box
    } // Surface


}

/**
 * Draws the first page as an image above a title and a description. The column scrolls vertically,
 * so long translated text on short screens scrolls instead of being clipped inside the pager page.
 */
@Composable
fun DrawOnboardingPageOne() {

    Column (
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = R.drawable.ic_onboarding_1),
            contentDescription = null,
            modifier = Modifier.padding(vertical = 0.dp),
            alignment = Alignment.TopCenter
        )


        // Titles on all three pages share white 30 sp SemiBold Lufga; the 40 dp side padding
        // matches the start padding used on page three.
        Text(stringResource(id = R.string.onboarding_page1_message_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp),
            color = whiteText,
            fontSize = 30.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = lufgaFontFamily
        )

        // The description is light green at 15 sp; it is Medium weight here, while pages two and
        // three use SemiBold.
        Text(stringResource(id = R.string.onboarding_page1_message_desc),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp),
            color = whatsappLightGreen,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = lufgaFontFamily
        )

    }
}


/**
 * Draws the second page with the same scrollable image, title and description layout as page one.
 * Its image has a fixed width and a gap below it.
 */
@Composable
fun DrawOnboardingPageTwo() {
    Column (
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 210 dp width caps the image's size regardless of screen width, and the 24 dp bottom
        // padding separates it from the title.
        Image(painter = painterResource(id = R.drawable.ic_onboarding_2),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    bottom = 24.dp
                )
                .width(210.dp),

        alignment = Alignment.TopCenter
        )

        Text(stringResource(id = R.string.onboarding_page2_message_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp),
            color = whiteText,
            fontSize = 30.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = lufgaFontFamily
        )

        Text(stringResource(id = R.string.onboarding_page2_message_desc),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp),
            color = whatsappLightGreen,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = lufgaFontFamily
        )
    }
}


/**
 * Draws the third page as layered content in a Box. First is a half-transparent image, stretched
 * with FillBounds so its aspect ratio is not kept and shifted 32 dp upward. Then comes the title
 * and description pinned to the bottom-start corner, and last a star image at the bottom-end,
 * drawn over both.
 */
@Composable
fun DrawOnboardingPageThree() {
    // fillMaxSize gives the Box the full pager page, so BottomStart and BottomEnd align to the
    // bottom of the page rather than to the content's size.
    Box(modifier = Modifier.fillMaxSize()) {
        // Background image
        Image(painter = painterResource(id = R.drawable.ic_onboarding_rate_us),
            contentDescription = "Rate us",
            modifier = Modifier
                .fillMaxSize()
                .offset(y = (-32).dp)
                .alpha(0.5f),
            contentScale = ContentScale.FillBounds,
        )

        // Bottom left text
        Column (
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 40.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Unlike pages one and two, this text has no scroll container; its column is only
            // offset 40 dp from the start edge and sits at the bottom of the page.
            Text(stringResource(id = R.string.onboarding_page3_message_title),
                modifier = Modifier.fillMaxWidth(),
                color = whiteText,
                fontSize = 30.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = lufgaFontFamily
            )

            // The star's 112 dp bottom padding places it above this bottom-aligned text block at
            // the opposite corner.
            Text(stringResource(id = R.string.onboarding_page3_message_desc),
                modifier = Modifier.fillMaxWidth(),
                color = whatsappLightGreen,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = lufgaFontFamily
            )
        }

        // Bottom right favorites star
        Image(painter = painterResource(id = R.drawable.ic_favorites),
            contentDescription = "Favorites",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 34.dp, bottom = 112.dp),
        )
    }
}


/***
 * Preview
 ***/

@Preview(
    name = "Onboarding 1",
    group = "lang is english",
    locale = "en",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * Each page has two previews on a Pixel 6 frame with system UI, one with locale en and one with
 * tr. The two share a name, and their group tells the languages apart, so string resources can be
 * checked in both languages.
 */
@Composable
fun DrawOnboardingPageOnePreview() {
    DrawOnboardingPageOne()
}

@Preview(
    name = "Onboarding 1",
    group = "lang is turkish",
    locale = "tr",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * Turkish counterpart of the page one preview, using the tr locale for the same composable.
 */
@Composable
fun DrawOnboardingPageOneLangIsTurkishPreview() {
    DrawOnboardingPageOne()
}

@Preview(
    name = "Onboarding 2",
    group = "lang is english",
    locale = "en",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * English preview of page two, whose image has a fixed width.
 */
@Composable
fun DrawOnboardingPageTwoPreview() {
    DrawOnboardingPageTwo()
}

@Preview(
    name = "Onboarding 2",
    group = "lang is turkish",
    locale = "tr",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * Turkish preview of page two.
 */
@Composable
fun DrawOnboardingPageTwoLangIsTurkishPreview() {
    DrawOnboardingPageTwo()
}

@Preview(
    name = "Onboarding 3",
    group = "lang is english",
    locale = "en",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * English preview of page three, showing the layered Box with the half-transparent image and
 * corner-aligned text.
 */
@Composable
fun DrawOnboardingPageThreePreview() {
    DrawOnboardingPageThree()
}

@Preview(
    name = "Onboarding 3",
    group = "lang is turkish",
    locale = "tr",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * Turkish preview of page three.
 */
@Composable
fun DrawOnboardingPageThreeLangIsTurkishPreview() {
    DrawOnboardingPageThree()
}

@Preview(
    name = "Onboarding",
    group = "lang is english",
    locale = "en",
    showBackground = true,
    showSystemUi = true,
    device = Devices.PIXEL_6
)
/**
 * Previews the full screen, passing null as the model, so the review and closing calls are skipped
 * when the button is used in interactive preview.
 */
@Composable
fun OnboardingScreenPreview() {
    DrawOnboardingScreen(null)
}

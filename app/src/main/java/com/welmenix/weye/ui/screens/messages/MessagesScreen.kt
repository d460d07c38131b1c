/*
 * Renders the message screen: a cropped background image, a header row with logo and settings
 * icon, a divider and a title, then content chosen by the view model. For a premium user it shows
 * either an empty-state card or the full lazy list, and keeps popup visibility and the chosen
 * message in remembered state that picks between an image dialog and an info dialog with a delete
 * button. For any other non-null model it records a free use, trims the messages to at most three
 * and shows the blurred placeholder list above an invitation to become premium. With a null model
 * only the header, divider and title render.
 */
package com.welmenix.weye.ui.screens.messages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmenix.weye.MainViewModel
import com.welmenix.weye.R
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.ui.components.ContinueButton
import com.welmenix.weye.ui.components.ImageDialog
import com.welmenix.weye.ui.components.InfoDialog
import com.welmenix.weye.ui.theme.background
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.mainDivider
import com.welmenix.weye.ui.theme.whatsappLightGreen
import com.welmenix.weye.ui.theme.whiteText

/**
 * Entry composable for the screen; model is nullable so the preview can call it without a view
 * model, and every model-dependent branch checks for null first.
 */
@Composable
fun DrawListMessagesScreen(model: MainViewModel?) {

    // Captured once and handed to the premium checks and to the action builders that need a
    // context.
    val context = LocalContext.current

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = background
    ) {
        // Drawn first inside the Surface so the Column below paints on top of it; Crop fills the
        // whole screen while keeping the image's aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.bg_general),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title: menu bar with logo and settings
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 30.dp)
            ) {
                // This spacer and the one after the logo share the same weight, so the free width
                // is split evenly and the logo sits midway between the start edge and the settings
                // icon.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.ic_weye),
                    contentDescription = "Weye"
                )

                Spacer(modifier = Modifier.weight(1f))
                // The 24dp end padding sits before clickable in the chain, so the padded area is
                // also part of the touch target.
                Image(
                    painter = painterResource(id = R.drawable.ic_settings),
                    contentDescription = "Settings",
                    modifier =
                        Modifier
                            .padding(start = 0.dp, top = 0.dp, end = 24.dp, bottom = 0.dp)
                            .clickable(onClick = OpenSettingsAction(model)))
            }

            Divider(
                color = mainDivider,
                thickness = 1.dp
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 24.dp, end = 0.dp, bottom = 0.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.main_list_title),
                    color = whiteText,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = lufgaFontFamily
                )
            }

            // Comparing with true sends both a null model and a non-premium user to the else
            // branches; inside this branch the compiler smart-casts model to non-null.
            if (model?.isUserPremium(context) == true) {
                // When premium, show:
                // * information if there are no messages to show
                // * the list of messages to read
                //
                if (model.wAMessageList.isEmpty()) {
                    // When there are no messages, shows information box
                    DrawNoMessageInformation()
                } else {
                    // When there are messages, shows the list of messages
                    val showPopup = remember { mutableStateOf(false) }
                    // Placeholder selection with isMedia false, so a popup shown before any row
                    // sets a message takes the InfoDialog path with empty texts. Both states are
                    // remembered only while this branch is composed, so they reset once the list
                    // becomes empty.
                    val messageSelected = remember { mutableStateOf(WAMessage(0, "", "", false, null)) }

                    // The premium list uses the delete action built with the context, unlike the
                    // non-premium call below, and receives the two popup states through the
                    // row-click action.
                    WMessageList(model.wAMessageList,
                        DeleteMessageWithAnalyticsAction(model, context),
                        model.isUserPremium(context),
                        MessageRowClickAction(showPopup, messageSelected, context))

                    if (showPopup.value) {

                        // The check against true also treats a null isMedia as a text message.
                        if (messageSelected.value.isMedia == true) {
                            ImageDialog(
                                onDismissRequest = DismissDialogAction(showPopup),
                                waMessage = messageSelected.value
                            )
                        } else {
                            // Arguments after the two callbacks are positional: sender, message
                            // body, then two button labels; null sender or message is shown as an
                            // empty string.
                            InfoDialog(
                                onDismissRequest = CancelDialogAction(showPopup),
                                onConfirmation = ConfirmDeleteAction(showPopup, model, messageSelected),
                                messageSelected.value.sender ?: "",
                                messageSelected.value.message ?: "",
                                stringResource(id = R.string.common_delete),
                                stringResource(id = R.string.common_ok)
                            )
                        }
                    }
                }
            } else if (model != null) {
                // When is not premium user, increments the count counter
                model.incrementFreeUsageCount(LocalContext.current)

                // Message list preparation to show content
                val list = if (model.wAMessageList.isEmpty()) {
                    // When there are no messages, prepares them for show dummy messages
                    model.createDummyMessages()
                } else if (model.wAMessageList.size > 3) {
                    // When there are more than 3 messages, prepares the first 3 messages
                    model.wAMessageList.subList(0, 3)
                } else {
                    // When there are 3 messages or fewer, prepares them all
                    model.wAMessageList
                }

                // List rules: an empty model list gives dummy messages; 5 messages give subList(0,
                // 3), indices 0 to 2, a view over the model's list; 2 messages are passed as they
                // are. The premium flag is queried again here rather than reused from the check
                // above.
                WMessageList(list,
                    DeleteMessageAction(model),
                    model.isUserPremium(context),
                    NavigatePremiumMessageAction(model))

                // Panel inviting the user to become premium
                DrawBePremiumPanel(NavigateToPremiumAction(model))
            }
        }
    }
}

/**
 * Fixed 232dp empty-state card; clip comes before background so the white fill follows the 12dp
 * rounded corners.
 */
@Composable
fun DrawNoMessageInformation() {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(whiteText)
            .height(232.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_info),
            contentDescription = "Info"
        )
        Text(
            text = stringResource(id = R.string.main_no_message),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 16.dp),
            fontSize = 20.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.Normal,
            fontFamily = lufgaFontFamily
        )
    }
}

/**
 * Draws the messages either as a real scrolling list or, when isPremium is false, as one fixed
 * blurred image standing in for the rows. Row clicks and deletes are passed out through the two
 * callbacks, so this function holds no state of its own.
 */
@Composable
fun WMessageList(messages: List<WAMessage>,
                 onItemDeleteClicked: (WAMessage) -> Unit,
                 isPremium: Boolean,
                 onRowClicked: (WAMessage) -> Unit) {
    if (isPremium) {
        LazyColumn(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
        ) {
            // Items are keyed only by position; each one builds a MessageItemContent from the
            // whole list and both callbacks, then invokes it with the index inside the item scope.
            items(messages.size) { index ->

                with(MessageItemContent(messages, onRowClicked, onItemDeleteClicked)) { invoke(index) }
            }
        }
    } else {
        // Fixed 360dp block; the whole area is one click target that reports a placeholder
        // message, because no individual row exists to select here.
        Column (modifier = Modifier
            .fillMaxWidth()
            .height(360.dp)
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
            .verticalScroll(rememberScrollState())
            .clickable { onRowClicked(WAMessage(0, "", "", false, null)) },
            horizontalAlignment = Alignment.Start) {

            Image(
                painter = painterResource(id = R.drawable.ic_blurred_messages),
                contentDescription = stringResource(id = R.string.content_description_whatsapp),
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

/**
 * Invitation panel; fillMaxSize together with Bottom arrangement pushes the text and button to the
 * bottom of the space left below the list, keeping them 64dp above the bottom edge.
 */
@Composable
fun DrawBePremiumPanel(bePremiumClicked: () -> Unit) {

    Column(
        modifier = Modifier.fillMaxSize().padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 64.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.main_desc_be_premium),
            modifier =
                Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 18.dp),
            color = whatsappLightGreen,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = lufgaFontFamily
        )

        // The button only forwards the caller's callback; navigation is decided by whoever builds
        // bePremiumClicked.
        ContinueButton(onClickAction = bePremiumClicked)
    }
}

/**
 * Previews the panel alone, wired to a preview-only click action.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun DrawBePremiumPanelPreview() {
    DrawBePremiumPanel(DrawBePremiumPanelPreviewAction)
}


/**
 * Passing null renders just the background, header, divider and title, since every message branch
 * needs a model.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun previewDrawListMessagesScreen() {
    DrawListMessagesScreen(null)
}

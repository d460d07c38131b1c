/*
 * Checks the message list of a premium user from start to end: capture into the list, the text and
 * media dialogs, deletion, and the notification-access screen. setUp empties the database and ends
 * onboarding before each test. premiumWithAccess grants listener access before buying through
 * becomePremium, so the list appears rather than the Enable screen. save inserts through the model
 * on the UI thread and then waits for each text, because the insert finishes off the main thread.
 */
package com.welmenix.weye

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.Settings
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.data.getDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        rule.clearMessages()
        rule.pastOnboarding()
    }

    private fun premiumWithAccess() {
        grantNotificationAccess(rule.activity)
        rule.becomePremium()
    }

    private fun save(vararg messages: WAMessage) {
        rule.runOnUiThread { messages.forEach { rule.model.saveWAMessage(it) } }
        messages.forEach { rule.waitForText(it.message!!) }
    }

    // J3: a WhatsApp notification becomes a saved message that the premium list shows.
    @Test
    fun capturedNotificationShowsInPremiumList() {
        premiumWithAccess()
        // The list starts empty because setUp cleared the database.
        rule.onNodeWithText("No message yet").assertExists()
        postNotification(rule.activity, "com.whatsapp", "Ana", "See you at six", 1_000L)
        // The row must exist before the list can show it.
        awaitMessages(rule.activity, 1)
        // The list refreshes only after the service's saved-message broadcast, so the test waits
        // for the sender's text.
        rule.waitForText("Ana")
        rule.onNodeWithText("See you at six").assertExists()
    }

    // J4: a text row opens the dialog; Delete in it deletes, OK only closes; the delete icon deletes.
    @Test
    fun textRowDialogAndDeleteIcon() {
        premiumWithAccess()
        save(WAMessage(1L, "Ana", "Hello", false, null), WAMessage(2L, "Bob", "Bye", false, null))
        rule.onNodeWithText("Hello").performClick()
        // OK only closes the dialog: the sender of that row is still listed.
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Ana").assertExists()
        rule.onNodeWithText("Hello").performClick()
        rule.onNodeWithText("Delete").performClick()
        // Deletion finishes off the main thread, so the test waits until no node shows the text.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Hello").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Bye").assertExists()
        // Once the first row is gone, only the remaining row has a delete icon, so index 0 is that
        // row.
        rule.onAllNodesWithContentDescription("Delete message")[0].performClick()
        // Deleting the last row brings the empty-list text back.
        rule.waitForText("No message yet")
    }

    // J4: a media row shows its picture, or a warning when it has no bytes or bytes that are no picture.
    @Test
    fun mediaRowShowsPictureOrWarning() {
        premiumWithAccess()
        // Makes BitmapFactory return null for bytes that are not an image. Without this,
        // Robolectric would give a blank bitmap and the warning could not appear.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // A real 4×4 PNG, the one case that must open without the warning.
        val png = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        save(WAMessage(1L, "Ana", "Photo", true, png), WAMessage(2L, "Bob", "Video", true, null),
            WAMessage(3L, "Cy", "Sticker", true, "..8888".toByteArray()))
        // The row with null bytes and the row with undecodable bytes both show the warning, and OK
        // closes the dialog.
        for (row in listOf("Video", "Sticker")) {
            rule.onNodeWithText(row).performClick()
            rule.onNodeWithText("The picture of this message could not be detected.").assertExists()
            rule.onNodeWithText("OK").performClick()
            rule.onNode(isDialog()).assertDoesNotExist()
        }
        rule.onNodeWithText("Photo").performClick()
        // The decodable picture opens a dialog that has no warning text.
        rule.onNode(isDialog()).assertExists()
        rule.onNodeWithText("The picture of this message could not be detected.").assertDoesNotExist()
    }

    // J6: without access the Enable screen opens the listener settings; the result refreshes the screen.
    @Test
    fun enableScreenRequestsAccessAndRefreshes() {
        // Premium without notification access shows the Enable screen.
        rule.becomePremium()
        rule.onNodeWithText("Enable notification access").assertExists()
        rule.onNodeWithText("Enable").performClick()
        // The shadow records the launcher's start instead of opening the system screen.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started.intent.action)
        // Access is granted before the result is delivered, so the refresh already sees the
        // listener as enabled.
        grantNotificationAccess(rule.activity)
        // Delivering the result runs the launcher's callback, model.resultReceived, which moves
        // the screen on to the empty list.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        rule.onNodeWithText("No message yet").assertExists()
    }
}

/*
 * Turns each notification posted by the package in WHATSAPP_PACKAGE into a WAMessage row and
 * announces each save. The extras are read on the calling thread, and a coroutine in the service's
 * scope then inserts the row. A failed insert is logged to Firebase Analytics, and
 * ACTION_WA_MESSAGE_SAVED is broadcast either way, which MainActivity's receiver turns into a UI
 * refresh. onDestroy cancels every coroutine still running.
 */
package com.welmenix.weye

import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.google.firebase.analytics.FirebaseAnalytics
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.data.WAMessageRepository
import com.welmenix.weye.data.getDatabase
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Keeps each WhatsApp message that reaches the phone as a notification. */
class WANotificationListenerService : NotificationListenerService() {

    /**
     * With SupervisorJob, one failed save does not cancel the scope or the saves after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.packageName != WHATSAPP_PACKAGE) return

        val extras = sbn.notification.extras
        // A picture message carries it as a Bitmap, or on newer systems as an Icon that has no bytes here.
        val picture = extras.get(Notification.EXTRA_PICTURE) as? Bitmap
        // Either key marks the row as media, even when no Bitmap could be read: an Icon-only
        // picture gives isMedia true with null bytes.
        val isMedia = extras.containsKey(Notification.EXTRA_PICTURE) || extras.containsKey(Notification.EXTRA_PICTURE_ICON)
        // The id is the post time in milliseconds, so two notifications posted in the same
        // millisecond share a primary key.
        val waMessage = WAMessage(
            sbn.postTime,
            extras.getCharSequence(Notification.EXTRA_TITLE)?.toString(),
            extras.getCharSequence(Notification.EXTRA_TEXT)?.toString(),
            isMedia,
            picture?.let { ByteArrayOutputStream().apply { it.compress(Bitmap.CompressFormat.PNG, 100, this) }.toByteArray() }
        )

        scope.launch {
            val result = WAMessageRepository(getDatabase(applicationContext)).insertWAMessage(waMessage)
            if (result.isFailure) {
                val bundle = Bundle()
                bundle.putString("exception", result.exceptionOrNull()?.message)
                FirebaseAnalytics.getInstance(applicationContext).logEvent("save_message_error", bundle)
            }
            // Sent after both success and failure. It is limited to this package, so only the
            // app's own receiver gets it.
            sendBroadcast(Intent(ACTION_WA_MESSAGE_SAVED).setPackage(packageName))
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val WHATSAPP_PACKAGE = "com.whatsapp"
        const val ACTION_WA_MESSAGE_SAVED = "com.welmenix.weye.WA_MESSAGE_SAVED"
    }
}

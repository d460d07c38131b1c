/*
 * Posts notifications to WANotificationListenerService through postNotification and reads the rows
 * back from Room with awaitMessages. The tests check what is captured, what is ignored and how an
 * old database file is migrated. setUp empties every table first because the database instance
 * outlives each test. The plain SELECT gives no order, so the tests sort by id, which equals the
 * post time they passed.
 */
package com.welmenix.weye

import android.app.Notification
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.welmenix.weye.data.AppDatabase
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.data.getDatabase
import com.welmenix.weye.extension.toBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageCaptureTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        getDatabase(context).clearAllTables()
    }

    @Test
    fun mediaNotificationsKeepTheirPictureOrNoBytes() {
        // Width 8 and height 6 differ, so checking the decoded width proves the stored bytes are
        // this very picture.
        val picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        postNotification(context, "com.whatsapp", "Ana", "Photo", 1L, Notification.BigPictureStyle().bigPicture(picture))
        postNotification(context, "com.whatsapp", "Bob", "Photo", 2L,
            Notification.BigPictureStyle().bigPicture(Icon.createWithContentUri(Uri.parse("content://media/1"))))
        postNotification(context, "com.whatsapp", "Cem", "Hi", 3L)
        val messages = awaitMessages(context, 3).sortedBy { it.id }
        assertEquals(listOf("Ana", "Bob", "Cem"), messages.map { it.sender })
        assertEquals(listOf(true, true, false), messages.map { it.isMedia })
        // Decodes the stored PNG; the width must come back as 8.
        assertEquals(8, messages[0].imageData!!.toBitmap()!!.width)
        assertNull(messages[1].imageData)
        assertNull(messages[2].imageData)
    }

    @Test
    fun otherPackagesAreIgnored() {
        postNotification(context, "com.example.chat", "Ana", "Hi", 1L)
        postNotification(context, "com.whatsapp", "Bob", "Hi", 2L)
        // Asking for two rows keeps awaitMessages polling until its 5 s deadline, which gives a
        // wrongly kept row time to arrive. Only the row from the package in WHATSAPP_PACKAGE may
        // be present.
        assertEquals(listOf("Bob"), awaitMessages(context, 2).map { it.sender })
    }

    // A version 1 database (no media columns) is opened through MIGRATION_1_2 with its rows kept.
    @Test
    fun version1DatabaseIsMigrated() {
        // Closes and clears the cached INSTANCE, so the next getDatabase call opens the file
        // written below instead of the open database.
        val instance = Class.forName("com.welmenix.weye.data.DatabaseConfigurationKt").getDeclaredField("INSTANCE")
        instance.isAccessible = true
        (instance.get(null) as AppDatabase).close()
        instance.set(null, null)
        context.deleteDatabase("weye-app-database")
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("weye-app-database"), null).use {
            // The version 1 table has no is_media or image_data columns.
            it.execSQL("CREATE TABLE wa_message (id INTEGER NOT NULL, sender TEXT, message TEXT, PRIMARY KEY(id))")
            it.execSQL("INSERT INTO wa_message VALUES (7, 'Ana', 'Old message')")
            // Marking the file as version 1 makes Room run its migration when getDatabase opens
            // it.
            it.version = 1
        }
        val messages = getDatabase(context).waMessageDao().getWAMessageList()
        // The old row survives, and its two new columns read back as null.
        assertEquals(listOf(WAMessage(7L, "Ana", "Old message", null, null)), messages)
        assertTrue(getDatabase(context).openHelper.readableDatabase.version == 2)
        // A row that fills both new columns must insert without error.
        assertNotNull(getDatabase(context).waMessageDao().insert(WAMessage(8L, "Bob", "New", true, byteArrayOf(1))))
    }
}

/*
 * One saved message as a Room row in wa_message. id is the primary key, and every other column may
 * be null.
 */
package com.welmenix.weye.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "wa_message")
data class WAMessage(
    @PrimaryKey val id: Long,
    val sender: String?,
    val message: String?,
    @ColumnInfo(name = "is_media") val isMedia: Boolean?,
    @ColumnInfo(name = "image_data") val imageData: ByteArray?
)

/*
 * Room access to wa_message. insert returns the new row id, and the plain @Insert aborts on a
 * duplicate id.
 */
package com.welmenix.weye.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface WAMessageDao {

    @Insert
    fun insert(waMessage: WAMessage): Long

    @Delete
    fun delete(waMessage: WAMessage)

    @Query("SELECT * FROM wa_message")
    fun getWAMessageList(): List<WAMessage>
}

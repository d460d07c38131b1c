/*
 * Room database of WAMessage rows at schema version 2, with Converters for field types.
 */
package com.welmenix.weye.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [WAMessage::class], version = 2)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun waMessageDao(): WAMessageDao
}

/*
 * Holds one process-wide AppDatabase, created lazily under a lock on the AppDatabase class, and
 * the migration that upgrades its schema from version 1 to 2.
 */
package com.welmenix.weye.data

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private lateinit var INSTANCE: AppDatabase

/**
 * Adds the is_media and image_data columns to wa_message; both are nullable because no NOT NULL or
 * default is given.
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE wa_message ADD COLUMN is_media INTEGER")
        database.execSQL("ALTER TABLE wa_message ADD COLUMN image_data BLOB")
    }
}


fun getDatabase(context: Context): AppDatabase {
    synchronized(AppDatabase::class.java) {

        if (!::INSTANCE.isInitialized) {
            INSTANCE = Room.databaseBuilder(
                context,
                AppDatabase::class.java, "weye-app-database"
            )
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .build()
        }
    }

    return INSTANCE
}

/*
 * Wraps the WAMessage DAO, running insert and delete on the IO dispatcher while the list fetch
 * runs on the caller's thread.
 */
package com.welmenix.weye.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WAMessageRepository(private val database: AppDatabase) {

    /**
     * Returns the DAO's insert result, or a failure holding any Exception it throws instead of
     * rethrowing it.
     */
    suspend fun insertWAMessage(waMessage: WAMessage): Result<Long> {
        return withContext(Dispatchers.IO) {
            try {
                val addedWaMessageId = database.waMessageDao().insert(waMessage)
                Result.success(addedWaMessageId)
            } catch (exception: Exception) {
                Result.failure(exception)
            }
        }
    }

    suspend fun delete(waMessage: WAMessage) {
        return withContext(Dispatchers.IO) {
            database.waMessageDao().delete(waMessage)
        }
    }

    fun fetchWAMessageList(): List<WAMessage> =  database.waMessageDao().getWAMessageList()
    

}

/*
 * Room type converters that turn a list of WAMessage into a Gson JSON string and parse that string
 * back into a list.
 */
package com.welmenix.weye.data

import androidx.room.TypeConverter
import com.google.gson.Gson

class Converters {
  
    @TypeConverter
    fun listToJson(value: List<WAMessage>?): String = Gson().toJson(value)
    
    @TypeConverter
    fun jsonToList(value: String): List<WAMessage> {
        val objects = Gson().fromJson(value, Array<WAMessage>::class.java)
        return objects.toList()
    }
}

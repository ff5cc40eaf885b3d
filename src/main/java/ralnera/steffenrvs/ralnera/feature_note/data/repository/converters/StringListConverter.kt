/*
 * Room type converter that stores a list of strings as a JSON array. When writing, it keeps only
 * the newest entries so the stored text stays bounded, and empty parse results become an empty
 * list.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.converters

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CopyOnWriteArrayList
import ralnera.steffenrvs.ralnera.core.Constants

@ProvidedTypeConverter
class StringListConverter(
    private val jsonParser: JsonParser
) {

    @TypeConverter
    fun fromString(value: String): List<String> {
        val list = jsonParser.fromJson<List<String>>(
            json = value,
            type = object : TypeToken<List<String>>() {}.type
        )
        return list ?: emptyList()
    }

    @TypeConverter
    fun toJson(value: List<String>): String {
        // limit List to prevent out of memory error
        if(value.size > Constants.MAX_MESSAGES_IN_LIST){
            // Keeps the last MAX_MESSAGES_IN_LIST entries, so the oldest are dropped; with a limit
            // of 3, [a, b, c, d, e] is stored as [c, d, e].
            return jsonParser.toJson(
                obj = CopyOnWriteArrayList(value.subList(value.size - Constants.MAX_MESSAGES_IN_LIST, value.size)),
                type = object : TypeToken<List<String>>() {}.type
            ) ?: "[]"
        }

        // List is smaller than 20000 strings, convert
        return try{
            // If serialization runs out of memory, the method calls itself on the newer half. For
            // example, 10 entries are retried as indices 5 to 9, and it keeps halving until a
            // conversion succeeds.
            jsonParser.toJson(
                obj = CopyOnWriteArrayList(value),
                type = object : TypeToken<List<String>>() {}.type
            ) ?: "[]"
        }
        // Not enough memory
        catch (e: OutOfMemoryError){
            // Try a more limited list
            toJson(value.subList(value.size/2, value.size))
        }
    }
}

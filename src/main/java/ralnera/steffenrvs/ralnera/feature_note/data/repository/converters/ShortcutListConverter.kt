/*
 * Room type converter that stores a list of MessageShortcut as a JSON array string. It uses the
 * injected JsonParser and a TypeToken, and as a @ProvidedTypeConverter the database builder must
 * be given an instance.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.converters

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import java.util.concurrent.CopyOnWriteArrayList

@ProvidedTypeConverter
class ShortcutListConverter(
    private val jsonParser: JsonParser
) {

    @TypeConverter
    fun fromString(value: String): List<MessageShortcut> {
        val list = jsonParser.fromJson<List<MessageShortcut>>(
            json = value,
            type = object : TypeToken<List<MessageShortcut>>() {}.type
        )
        return list ?: emptyList()
    }

    @TypeConverter
    fun toJson(value: List<MessageShortcut>): String {
        // Serializes a CopyOnWriteArrayList copy of the input; if the parser returns null, the
        // column gets the empty array "[]".
        return jsonParser.toJson(
            obj = CopyOnWriteArrayList(value),
            type = object : TypeToken<List<MessageShortcut>>() {}.type
        ) ?: "[]"
    }
}

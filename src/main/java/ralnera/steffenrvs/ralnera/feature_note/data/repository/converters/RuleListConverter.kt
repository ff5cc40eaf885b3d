/*
 * Room type converter that stores a list of Rule as a JSON array string. It goes through the
 * injected JsonParser with a TypeToken so the generic element type is kept, and as a
 * @ProvidedTypeConverter it needs an instance given to the database builder.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.converters

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Converts between a rule-list and a json string
 */
@ProvidedTypeConverter
class RuleListConverter(
    private val jsonParser: JsonParser
) {

    @TypeConverter
    fun fromString(value: String): List<Rule> {
        val list = jsonParser.fromJson<List<Rule>>(
            json = value,
            type = object : TypeToken<List<Rule>>() {}.type
        )
        // When the parser returns null, as Gson does for the text null, callers get an empty list
        // instead of null.
        return list ?: emptyList()
    }

    @TypeConverter
    fun toJson(value: List<Rule>): String {
        return jsonParser.toJson(
            obj = CopyOnWriteArrayList(value),
            type = object : TypeToken<List<Rule>>() {}.type
        ) ?: "[]"
    }
}

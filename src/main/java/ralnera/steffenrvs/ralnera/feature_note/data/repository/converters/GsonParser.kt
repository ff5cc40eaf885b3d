/*
 * Implements JsonParser by handing each call straight to the injected Gson instance, so the given
 * Type decides which generic shape is read or written.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.converters

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Converts between Json-Elements and kotlin class-instances
 */
class GsonParser(
    private val gson: Gson
) : JsonParser {

    override fun <T> fromJson(json: String, type: Type): T {
        return gson.fromJson(json, type)
    }

    override fun <T> toJson(obj: T, type: Type): String {
        return gson.toJson(obj, type)
    }
}

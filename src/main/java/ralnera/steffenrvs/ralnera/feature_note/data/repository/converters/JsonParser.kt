package ralnera.steffenrvs.ralnera.feature_note.data.repository.converters

import java.lang.reflect.Type

/**
 * Converts between Json-Elements and kotlin class-instances
 */
interface JsonParser {

    /**
     * Both results may be null; callers supply their own fallback value.
     */
    fun <T> fromJson(json: String, type: Type): T?

    fun <T> toJson(obj: T, type: Type): String?
}

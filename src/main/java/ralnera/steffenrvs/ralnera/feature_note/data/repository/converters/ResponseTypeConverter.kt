/*
 * Gson adapter that stores a ResponseType as its numeric id, and on reading takes the next integer
 * token and turns it back into a ResponseType through ResponseType.fromId.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.converters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType

class ResponseTypeConverter: TypeAdapter<ResponseType?>() {


    override fun write(out: JsonWriter?, value: ResponseType?) {
        out?.value(value?.id)
    }

    override fun read(reader: JsonReader?): ResponseType {
        return ResponseType.fromId(reader!!.nextInt())
    }
}

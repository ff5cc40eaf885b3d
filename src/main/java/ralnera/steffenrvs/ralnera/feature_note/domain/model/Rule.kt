/*
 * Value type that ties a message and its response to a ResponseType.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

data class Rule(
    val message: String,
    val response: String,
    val responseType: ResponseType
)

/*
 * A closed set of three ResponseType singletons, each pairing a numeric id with a string resource
 * id, with lookups by either key.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

import ralnera.steffenrvs.ralnera.R

sealed class ResponseType(val id: Int, open val value: Int) {
    object Alle : ResponseType(0, R.string.receiver_all)
    object Sender : ResponseType(1, R.string.receiver_sender)
    object AlleAusserSender : ResponseType(2, R.string.receiver_all_without_sender)

    companion object {
        /**
         * Matches on the resource id, and any value that matches none of them falls back to Alle
         * instead of failing.
         */
        fun fromValue(value: Int): ResponseType {
            return when (value) {
                Alle.value -> Alle
                Sender.value -> Sender
                AlleAusserSender.value -> AlleAusserSender
                else -> Alle
            }
        }

        /**
         * Ids 0, 1 and 2 map to the three objects in order, so an id such as 5 or -1 yields Alle.
         */
        fun fromId(id: Int): ResponseType {
            return when (id) {
                Alle.id -> Alle
                Sender.id -> Sender
                AlleAusserSender.id -> AlleAusserSender
                else -> Alle
            }
        }
    }
}

/*
 * Enumerates the two transport protocols that a ServerConfiguration can store.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

enum class Protocol {
    TCP, UDP
}

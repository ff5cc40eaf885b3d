/*
 * The two values a client configuration's stored state can take.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

enum class InstanceState {
    STOPPED,
    RUNNING
}

/*
 * Value type for one shortcut, holding a label, a value and an autoSend flag.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

data class MessageShortcut(
    val label: String,
    val value: String,
    val autoSend: Boolean
)

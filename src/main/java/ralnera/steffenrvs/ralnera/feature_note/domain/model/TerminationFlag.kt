/*
 * A line-ending choice, mapped to a display label and to its literal characters.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

enum class TerminationFlag {
    LF,
    CRLF
}

fun TerminationFlag.toUiText(): String {
    return when (this) {
        TerminationFlag.LF -> "LF"
        TerminationFlag.CRLF -> "CRLF"
    }
}

/**
 * LF gives one character and CRLF gives two.
 */
fun TerminationFlag.toTerminationString(): String {
    return when (this) {
        TerminationFlag.LF -> "\n"
        TerminationFlag.CRLF -> "\r\n"
    }
}

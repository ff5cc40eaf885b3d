package ralnera.steffenrvs.ralnera.feature_note.domain.model

/**
 * LF ends lines with \n, CRLF with \r\n.
 */
enum class TerminationFlag {
    LF,
    CRLF
}

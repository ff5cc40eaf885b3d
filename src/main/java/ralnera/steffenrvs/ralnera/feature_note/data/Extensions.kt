package ralnera.steffenrvs.ralnera.feature_note.data

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * formats a local date time into pattern: yyyy-MM-dd HH:mm:ss:SSS
 */
fun LocalDateTime.toTimestampString(): String{
    // SSS is milliseconds, and the colon before it is literal, not a decimal point.
    return format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()))
}

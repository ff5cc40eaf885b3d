/*
 * Holds app-wide caps on log view length and list message count, plus the default font size.
 */
package ralnera.steffenrvs.ralnera.core

import androidx.compose.ui.unit.sp

class Constants {
    companion object {
        const val MAX_LOGS_VIEW_LENGTH = 20_000
        const val MAX_MESSAGES_IN_LIST = 20_000
        val DEFAULT_FONT_SIZE = 14.sp
    }
}

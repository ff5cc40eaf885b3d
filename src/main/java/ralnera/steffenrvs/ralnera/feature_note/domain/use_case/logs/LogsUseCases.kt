/*
 * Groups four log-related use case objects into one value, so callers can receive them all
 * together.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs

data class LogsUseCases(
    val addMessageShortcut: LogsAddMessageShortcut,
    val removeMessageShortcut: LogsRemoveMessageShortcut,
    val clearLogs: LogsClear,
    val resetNewMessages: LogsResetNewMessages
)

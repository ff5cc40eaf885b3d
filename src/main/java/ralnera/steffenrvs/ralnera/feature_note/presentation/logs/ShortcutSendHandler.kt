/*
 * Handles a shortcut tap only when the current log view allows sending messages; otherwise nothing
 * happens and no analytics event is recorded.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

class ShortcutSendHandler constructor(
    private val viewModel: LogsViewModel,
    private val analyticsHelper: AnalyticsHelper
): (MessageShortcut) -> Unit {
    override fun invoke(shortcut: MessageShortcut) = run {
        // A null logViewEntity fails this check, because only an exact true passes.
        if (viewModel.logViewEntity.value?.canSendMessage() == true) {
            analyticsHelper.buttonClickV2(screen = "LogsScreen", buttonId = "btnShortcutMessage")
            shortcut.apply {
                // When autoSend is true the value is sent at once; when false it goes to
                // appendMessage instead.
                if (autoSend) viewModel.sendMessage(value)
                else viewModel.appendMessage(value)
            }
        }
    }
}

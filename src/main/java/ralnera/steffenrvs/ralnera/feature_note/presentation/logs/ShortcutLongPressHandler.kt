/*
 * Long-press handler that records an analytics event, stores the pressed shortcut in state shared
 * with the caller and sets the flag that shows the remove-shortcut dialog.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.runtime.MutableState
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

class ShortcutLongPressHandler(
    private val analyticsHelper: AnalyticsHelper,
    private val selectedShortcut: MutableState<MessageShortcut?>,
    private val showRemoveShortcutDialog: MutableState<Boolean>
): (MessageShortcut) -> Unit {
    override fun invoke(shortcut: MessageShortcut) {
        analyticsHelper.buttonClickV2(screen = "LogsScreen", buttonId = "btnLongPressShortcut")
        // Both states belong to the caller; this handler only writes them and never clears them.
        selectedShortcut.value = shortcut
        showRemoveShortcutDialog.value = true
    }
}

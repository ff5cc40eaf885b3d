/*
 * Keys each shortcut by its label followed by its index, so shortcuts sharing a label stay
 * distinct.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

object ShortcutKey: (Int, MessageShortcut) -> Any {
    override fun invoke(index: Int, shortcut: MessageShortcut): Any = shortcut.label + index
}

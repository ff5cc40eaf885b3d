/*
 * Turns a two-argument key function into an index-only lookup by fetching the shortcut at that
 * index; an out-of-range index throws.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

class ShortcutKeyAt(
    private val key: (Int, MessageShortcut) -> Any,
    private val items: List<MessageShortcut>
): (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

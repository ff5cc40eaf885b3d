package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

class ShortcutTypeAt(
    private val items: List<MessageShortcut>
): (Int) -> Any? {
    // All shortcuts share the default (null) content type
    override fun invoke(index: Int): Any? {
        // Read only for its bounds check: an out-of-range index still throws.
        items[index]
        return null
    }
}

/*
 * Binds one shortcut to a long-click callback so the pair can be passed as a no-argument lambda.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

class LongClickShortcut(
    private val onLongClick: (MessageShortcut) -> Unit,
    private val shortcut: MessageShortcut
): () -> Unit {
    override fun invoke() = onLongClick(shortcut)
}

/*
 * Binds one shortcut to a click callback so the pair can be passed around as a no-argument lambda.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut

class ClickShortcut(
    private val onClick: (MessageShortcut) -> Unit,
    private val shortcut: MessageShortcut
): () -> Unit {
    override fun invoke() = onClick(shortcut)
}

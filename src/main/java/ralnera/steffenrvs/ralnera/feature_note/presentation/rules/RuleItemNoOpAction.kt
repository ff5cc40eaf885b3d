/*
 * Shared stateless callback that does nothing, for rule items that need no action.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

internal object RuleItemNoOpAction : () -> Unit {
    override fun invoke() = Unit
}

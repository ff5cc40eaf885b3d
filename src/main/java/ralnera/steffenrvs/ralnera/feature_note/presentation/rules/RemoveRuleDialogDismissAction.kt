/*
 * Dismiss callback that only hides the removal dialog, leaving the selected rule and the rules
 * list as they are.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import androidx.compose.runtime.MutableState

internal class RemoveRuleDialogDismissAction(
    private val showRemoveRuleDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRemoveRuleDialog.value = false
    }
}

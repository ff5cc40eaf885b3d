/*
 * Confirm callback for the rule-removal dialog: it logs the click, removes the currently selected
 * rule through the view model, then hides the dialog.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import androidx.compose.runtime.MutableState
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule

internal class RemoveRuleConfirmAction(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: RulesViewModel,
    private val selectedRule: MutableState<Rule?>,
    private val showRemoveRuleDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        analyticsHelper.buttonClickV2("RulesScreen", "btnRemoveRule")
        // selectedRule must be non-null here, or the !! throws before the dialog is hidden.
        viewModel.removeRule(selectedRule.value!!)
        showRemoveRuleDialog.value = false
    }
}

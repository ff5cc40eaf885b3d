/*
 * Per-rule callback that logs a click, stores its own rule as the selected one, and opens the
 * removal dialog.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import androidx.compose.runtime.MutableState
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule

internal class SelectRuleForRemovalAction(
    private val analyticsHelper: AnalyticsHelper,
    private val selectedRule: MutableState<Rule?>,
    private val rule: Rule,
    private val showRemoveRuleDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        analyticsHelper.buttonClickV2("RulesScreen", "btnRemoveRuleDialog")
        // The selection is set before the dialog is shown, so a confirm action that reads the same
        // selectedRule state finds this rule.
        selectedRule.value = rule
        showRemoveRuleDialog.value = true
    }
}

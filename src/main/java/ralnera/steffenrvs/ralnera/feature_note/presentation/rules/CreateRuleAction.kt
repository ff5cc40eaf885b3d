/*
 * Zero-argument callback that logs a create-rule button click on the rules screen, then asks the
 * view model to add a rule.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

internal class CreateRuleAction(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: RulesViewModel
) : () -> Unit {
    override fun invoke() {
        analyticsHelper.buttonClickV2("RulesScreen", "btnCreateRule")
        viewModel.addRule()
    }
}

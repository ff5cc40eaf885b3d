/*
 * Click handler for the CRLF button: it logs the tap under LogsScreen, then selects
 * TerminationFlag.CRLF in the view model.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag

class CrlfFlagAction(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel
) : Function0<Unit> {
    override operator fun invoke() {
        analyticsHelper.buttonClickV2("LogsScreen", "btnCRLF")
        viewModel.onSelectTerminationFlag(TerminationFlag.CRLF)
    }
}

/*
 * Passes each overview event unchanged to OverviewViewModel.onEvent, as a plain function value.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

class OverviewEventRouter(
    private val viewModel: OverviewViewModel,
) : (OverviewEvent) -> Unit {
    override fun invoke(event: OverviewEvent) {
        viewModel.onEvent(event)
    }
}

/*
 * Turns OverviewViewModel.onEvent into a function value that forwards every event untouched.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

class OverviewEventSink(
    private val viewModel: OverviewViewModel,
) : (OverviewEvent) -> Unit {
    override fun invoke(event: OverviewEvent) {
        viewModel.onEvent(event)
    }
}

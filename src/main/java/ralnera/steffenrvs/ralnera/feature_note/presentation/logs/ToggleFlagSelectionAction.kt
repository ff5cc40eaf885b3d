/*
 * Forwards a click to onToggleTerminationFlagSelection. Unlike the button actions, it sends no
 * analytics event.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

class ToggleFlagSelectionAction(private val viewModel: LogsViewModel) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onToggleTerminationFlagSelection()
    }
}

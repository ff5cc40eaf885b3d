/*
 * Passes each edited label string unchanged to the view model's dialog label handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

class DialogLabelChangedFunction(private val receiver: LogsViewModel) : Function1<String, Unit> {
    override fun invoke(label: String) {
        return receiver.onDialogLabelChanged(label)
    }
}

/*
 * Passes each edited value string unchanged to the view model's dialog value handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

class DialogValueChangedFunction(private val receiver: LogsViewModel) : Function1<String, Unit> {
    override fun invoke(value: String) {
        return receiver.onDialogValueChanged(value)
    }
}

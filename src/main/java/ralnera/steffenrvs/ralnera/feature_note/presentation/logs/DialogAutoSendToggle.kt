/*
 * Flips auto-send by passing the negation of the view model's current dialog value to its change
 * handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

class DialogAutoSendToggle(private val viewModel: LogsViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.onDialogAutoSendChanged(!viewModel.dialogInputAutoSend.value)
    }
}

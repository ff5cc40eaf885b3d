/*
 * Wraps the view model's auto-send change handler as a one-argument function, passing each boolean
 * through unchanged.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

class DialogAutoSendChangedFunction(private val receiver: LogsViewModel) : Function1<Boolean, Unit> {
    override fun invoke(autoSend: Boolean) {
        return receiver.onDialogAutoSendChanged(autoSend)
    }
}

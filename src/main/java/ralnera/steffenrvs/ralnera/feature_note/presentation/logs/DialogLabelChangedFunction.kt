package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

/**
 * Adapts LogsViewModel.onDialogLabelChanged to a (String) -> Unit callback, passing the text
 * through unchanged.
 */
class DialogLabelChangedFunction(private val receiver: LogsViewModel) : Function1<String, Unit> {
    override fun invoke(p0: String) {
        return receiver.onDialogLabelChanged(p0)
    }
}

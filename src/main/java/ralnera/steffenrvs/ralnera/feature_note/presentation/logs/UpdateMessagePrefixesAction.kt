/*
 * Passes the Boolean it receives unchanged to updateMessagePrefixes. As a Function1, it fits any
 * (Boolean) -> Unit parameter.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

class UpdateMessagePrefixesAction(private val viewModel: LogsViewModel) : Function1<Boolean, Unit> {
    override operator fun invoke(it: Boolean) {
        viewModel.updateMessagePrefixes(it)
    }
}

/*
 * Forwards each edited message string unchanged to the view model's message handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

internal class MessageChangeHandler(
    private val receiver: RulesViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = receiver.onMessageChanged(value)
}

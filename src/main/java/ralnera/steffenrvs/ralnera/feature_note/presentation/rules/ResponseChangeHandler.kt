/*
 * Forwards each edited response string unchanged to the view model's response handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

internal class ResponseChangeHandler(
    private val receiver: RulesViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = receiver.onResponseChanged(value)
}

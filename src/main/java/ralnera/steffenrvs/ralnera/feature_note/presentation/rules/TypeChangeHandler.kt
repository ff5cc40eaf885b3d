/*
 * Forwards each chosen type number unchanged to the view model's type handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

internal class TypeChangeHandler(
    private val receiver: RulesViewModel
) : (Int) -> Unit {
    override fun invoke(value: Int) = receiver.onTypeChanged(value)
}

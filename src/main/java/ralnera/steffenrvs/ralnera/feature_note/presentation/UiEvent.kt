/*
 * Sealed set of one-off UI messages: a snackbar with an optional action label and callbacks, or a
 * plain toast text.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation

sealed class UiEvent {    // Wichtig: close Class
    data class OnSnackBar(
        val message: String,
        val actionLabel: String? = null,
        val onActionPressed: (() -> Unit)? = null,
        val onDismiss: (() -> Unit)? = null
    ) : UiEvent()    // Wichtig: Kotlin erkennt Correct-Sealed-Event

    data class OnToast(
        val message: String
    ) : UiEvent()

}

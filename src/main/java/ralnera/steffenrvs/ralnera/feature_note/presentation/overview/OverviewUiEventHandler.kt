/*
 * Maps each overview UI event to a string resource and resolves that resource with the given
 * context. It then emits the text as a snackbar event on the hosting activity's event flow, and
 * the call may suspend while emitting.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import android.content.Context
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainActivity
import ralnera.steffenrvs.ralnera.feature_note.presentation.UiEvent
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.getActivity

// The overview's UI events become snackbars, shown by MainActivity's snackbar host.
internal suspend fun handleUiEvent(
    event: OverviewViewModel.UiEvent,
    context: Context,
) {
    // When the context does not resolve to a MainActivity, the function returns and the event is
    // dropped without any message.
    val activity = context.getActivity() as? MainActivity ?: return
    val message = when (event) {
        is OverviewViewModel.UiEvent.ServerStarted -> R.string.snackbar_server_started
        is OverviewViewModel.UiEvent.ServerConfigurationDeleted -> R.string.snackbar_server_deleted
        is OverviewViewModel.UiEvent.ClientConfigurationDeleted -> R.string.snackbar_client_deleted
    }
    activity.eventFlow.emit(UiEvent.OnSnackBar(message = context.getString(message)))
}

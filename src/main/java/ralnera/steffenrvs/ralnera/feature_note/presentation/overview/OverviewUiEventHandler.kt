package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

// The overview screen takes no action on these UI events.
internal suspend fun handleUiEvent(
    event: OverviewViewModel.UiEvent,
) {
    // The else branch also ignores every other UiEvent, so new event types need no change here.
    when (event) {
        is OverviewViewModel.UiEvent.ServerCreated -> {
        }

        is OverviewViewModel.UiEvent.ServerConfigurationDeleted -> {
        }

        is OverviewViewModel.UiEvent.ClientConfigurationDeleted -> {
        }

        else -> {
        }
    }
}

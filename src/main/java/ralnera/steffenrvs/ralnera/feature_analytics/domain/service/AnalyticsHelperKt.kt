@file:JvmName("AnalyticsHelperKt")

package ralnera.steffenrvs.ralnera.feature_analytics.domain.service

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.belvador.chessscanner.feature_analytics.domain.model.AnalyticsEvent
import timber.log.Timber

/**
 * A utility function that sends a screen view event via the [AnalyticsHelper].
 */
fun AnalyticsHelper.logScreenView(screen: String) {
      logEvent(
          AnalyticsEvent(
              type = "screen_view",
              extras = listOf(
                  AnalyticsEvent.Param(key = "screen_name", value = screen),
              )
          )
      )
}

/**
 * Composable function that logs a screen view event for [screen] when it
 * enters the composition.
 */

 @Composable
 fun TrackScreenViewEvent(screen: String, helper: AnalyticsHelper = LocalAnalyticsHelper.current) =
     DisposableEffect(Unit) {
         // The Unit key runs this once each time the call enters composition. Recomposing with a
         // different screen does not log again.
         Timber.d("TrackScreenViewEvent! $screen")
         helper.logScreenView(screen)
         // DisposableEffect must return a dispose handler. There is nothing to undo here.
         onDispose {}
     }

/**
 * This logs the same "screen_view" type as TrackScreenViewEvent, so the two cannot be told apart
 * by event type.
 */
@Composable
fun TrackComposableViewEvent(viewName: String, helper: AnalyticsHelper = LocalAnalyticsHelper.current) {
    DisposableEffect(Unit) {
        helper.logScreenView(viewName)
        onDispose {}
    }
}

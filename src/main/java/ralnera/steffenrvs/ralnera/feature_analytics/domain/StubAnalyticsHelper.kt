package ralnera.steffenrvs.ralnera.feature_analytics.domain

import com.belvador.chessscanner.feature_analytics.domain.model.AnalyticsEvent
import javax.inject.Inject
import javax.inject.Singleton
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import timber.log.Timber

/**
 * A no-op implementation of [AnalyticsHelper] which prints the events to the console.
 */
@Singleton
class StubAnalyticsHelper @Inject constructor() : AnalyticsHelper() {
    /**
     * The event only goes to Timber, and nothing is passed to Firebase.
     */
    override fun logEvent(event: AnalyticsEvent) {
        Timber.d("Received analytics event: $event")
    }
}

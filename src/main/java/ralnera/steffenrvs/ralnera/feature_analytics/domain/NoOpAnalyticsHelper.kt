/*
 * Discards every event; only a fixed debug line is logged, so no event content is recorded or
 * sent.
 */
package ralnera.steffenrvs.ralnera.feature_analytics.domain

import com.belvador.chessscanner.feature_analytics.domain.model.AnalyticsEvent
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import timber.log.Timber

class NoOpAnalyticsHelper: AnalyticsHelper() {
    override fun logEvent(event: AnalyticsEvent) {
        Timber.d("NoOp")
    }
}

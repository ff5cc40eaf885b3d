package ralnera.steffenrvs.ralnera.feature_analytics.domain.service

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import ralnera.steffenrvs.ralnera.feature_analytics.domain.NoOpAnalyticsHelper
import timber.log.Timber

/**
 * Remembers the [AnalyticsHelper] that should be used for the composition.
 * Defaults to no-op
 */
val LocalAnalyticsHelper: ProvidableCompositionLocal<AnalyticsHelper> = staticCompositionLocalOf<AnalyticsHelper> {
    // Reached only when no helper is provided, so this log marks that analytics events are being
    // discarded.
    Timber.d("NoOpAnalyticsHelper!")
    NoOpAnalyticsHelper()
}

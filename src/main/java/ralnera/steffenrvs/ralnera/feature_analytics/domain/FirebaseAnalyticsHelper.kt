/*
 * Forwards each AnalyticsEvent to Firebase Analytics after writing it to the debug log, using the
 * event type as the event name and turning its extras into string parameters of one bundle.
 */
package ralnera.steffenrvs.ralnera.feature_analytics.domain

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.belvador.chessscanner.feature_analytics.domain.model.AnalyticsEvent
import javax.inject.Inject
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import timber.log.Timber

class FirebaseAnalyticsHelper @Inject constructor(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsHelper() {
    override fun logEvent(event: AnalyticsEvent) {
        Timber.d("Received analytics event: $event")
        firebaseAnalytics.logEvent(
            event.type,
            ParametersBuilder().apply {
                // Each extra becomes one string parameter, and long ones are cut rather than
                // rejected: a 45-character key is sent as its first 40 characters. If two extras
                // share a key after cutting, the later one replaces the earlier in the bundle.
                event.extras.forEach { (key, value) ->
                    // Firebase limits parameter names to 40 and values to 100 characters
                    param(
                        key.take(40),
                        value.take(100)
                    )
                }
            }.bundle
        )
    }
}

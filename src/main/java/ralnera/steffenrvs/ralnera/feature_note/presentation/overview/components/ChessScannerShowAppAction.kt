/*
 * Packages a call to showApp, with the analytics helper and URI handler captured at construction,
 * as a no-argument action for plain click callbacks.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.ui.platform.UriHandler

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

internal class ChessScannerShowAppAction(
    private val analyticsHelper: AnalyticsHelper,
    private val uriHandler: UriHandler
) : () -> Unit {
    override fun invoke() {
        showApp(analyticsHelper, uriHandler)
    }
}

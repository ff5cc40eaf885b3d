package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.ui.graphics.Color

/**
 * Implements (Color?) -> Unit so it can be passed directly as a color callback; null resets the
 * theme colour.
 */
class UpdateThemeColorAction(private val viewModel: LogsViewModel) : Function1<Color?, Unit> {
    override operator fun invoke(it: Color?) {
        viewModel.updateThemeColor(it)
    }
}

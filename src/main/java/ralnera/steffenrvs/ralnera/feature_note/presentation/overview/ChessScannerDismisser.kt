/*
 * Wraps the chess scanner's hide action as a no-argument callback that forwards to
 * MainViewModel.hideChessScanner.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel

class ChessScannerDismisser(
    private val viewModel: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.hideChessScanner()
    }
}

/*
 * Builds the page frame around NavigationGraph. The width class decides between a bottom bar and a
 * side rail, and the frame hosts the snackbars. Ads show unless the view model reports them
 * removed. One NavController, remembered here, is shared by whichever navigation control is shown
 * and by the graph, so both work on the same back stack.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.components

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenType
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.rememberScreenSize

/**
 * The frame of every page: navigation bar on compact widths, navigation rail otherwise, the
 * snackbar host, and the ads while they are not removed.
 */
@Composable
fun ContentBody(
    viewModel: MainViewModel,
    activity: Activity,
    snackbarHostState: SnackbarHostState
) {
    val navController = rememberNavController()
    val screenSize = rememberScreenSize()
    // Only the Compact width class counts as compact; every wider class gets the rail instead of
    // the bar.
    val compact = screenSize.width == ScreenType.Compact
    val advertisementsRemoved = viewModel.areAdvertisementsRemoved().value

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            if (compact) RvS_NavigationBar(navController = navController)
        }
    ) { paddingValues ->
        Row(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            if (!compact) RvS_NavigationRail(navController = navController)
            Column(modifier = Modifier.fillMaxSize()) {
                // weight(1f) gives the pages all the height the banner leaves, so the banner stays
                // at the bottom below them instead of being pushed off screen.
                Column(modifier = Modifier.weight(1f)) {
                    NavigationGraph(
                        navController = navController,
                        mainViewModel = viewModel,
                        screenSize = screenSize
                    )
                }
                if (!advertisementsRemoved) AdsBanner()
            }
        }
    }

    // The same flag gates the interstitial, so removing ads drops both the banner and the
    // interstitial.
    if (!advertisementsRemoved) {
        RvS_InterstitialAd(showAd = viewModel.showAd, stateAdLoaded = viewModel.adLoaded)
    }
}

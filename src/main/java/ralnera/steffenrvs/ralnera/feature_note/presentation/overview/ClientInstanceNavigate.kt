/*
 * Sets navigation options that pop to the start destination with state saved, then relaunch
 * single-top without restoring saved state.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

class ClientInstanceNavigate(
    private val navController: NavController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        // If the graph has no start route, the pop-up is skipped instead of failing.
        navController.graph.startDestinationRoute?.let { startDestination ->
            navOptions.popUpTo(startDestination, ClientInstanceSaveStatePopUp)
        }
        navOptions.launchSingleTop = true
        navOptions.restoreState = false
    }
}

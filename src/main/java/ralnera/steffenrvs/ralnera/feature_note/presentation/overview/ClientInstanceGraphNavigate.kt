/*
 * Sets navigation options that pop back to the graph's start destination with the popped state
 * saved, then launch single-top without restoring saved state.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

class ClientInstanceGraphNavigate(
    private val navController: NavController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        // The start route must exist, because a null start route throws here.
        navOptions.popUpTo(
            navController.graph.startDestinationRoute!!,
            ClientInstanceGraphSaveStatePopUp,
        )
        navOptions.launchSingleTop = true
        navOptions.restoreState = false
    }
}

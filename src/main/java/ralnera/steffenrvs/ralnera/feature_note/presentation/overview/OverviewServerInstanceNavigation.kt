/*
 * Builds navigation options that pop back to the graph's start destination and save the popped
 * state, keeping one top copy.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

internal class OverviewServerInstanceNavigation(
    private val navController: NavController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Throws if the graph has no start route.
        builder.popUpTo(navController.graph.startDestinationRoute!!) {
            this.saveState = true
        }
        builder.launchSingleTop = true
        // State saved by an earlier pop is not brought back.
        builder.restoreState = false
    }
}

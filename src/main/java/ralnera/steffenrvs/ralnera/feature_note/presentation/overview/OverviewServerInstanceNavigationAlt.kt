/*
 * Sets navigation options that clear entries above the graph's start destination, saving their
 * state and avoiding a duplicate top entry.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

internal class OverviewServerInstanceNavigationAlt(
    private val navController: NavController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // The non-null assertion fails when no start route exists.
        builder.popUpTo(navController.graph.startDestinationRoute!!) {
            this.saveState = true
        }
        builder.launchSingleTop = true
        builder.restoreState = false
    }
}

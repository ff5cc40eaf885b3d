/*
 * Shared navigation options that launch the destination single-top and do not restore its saved
 * state.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.navigation.NavOptionsBuilder

internal object NavigateOptions: (NavOptionsBuilder) -> Unit {
    override fun invoke(it: NavOptionsBuilder) = it.run {
            launchSingleTop = true
            restoreState = false
        }
}

/*
 * Renders the overview grid's entry card by passing the navigation controller to CardEinstieg.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.CardEinstieg

/**
 * As a LazyGridItemScope extension, it can only be called inside a lazy grid item.
 */
@Composable
fun LazyGridItemScope.OverviewEinstiegCardItem(
    navController: NavController,
) {
    CardEinstieg(navController = navController)
}

/*
 * Renders a top app bar whose background is shifted away from the given container color according
 * to its luminance. Text and icons are then drawn in black or white, whichever contrasts with the
 * shifted color. An optional back arrow calls navigateUp on the supplied NavController, and the
 * caller's actions fill the trailing row.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.navigation.NavController
import ralnera.steffenrvs.ralnera.core.darkenColor
import ralnera.steffenrvs.ralnera.core.lightenColor

/**
 * The opt-in is needed because TopAppBar and its color defaults are marked experimental in
 * Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RvS_Toolbar(
		title: @Composable () -> Unit,
		showBackArrow: Boolean,
		containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
		navActions: @Composable RowScope.() -> Unit = {},
		navController: NavController,
		modifier: Modifier = Modifier
) {
	// Light colors get slightly darker, dark colors get lighter
	val toolbarColor = if (containerColor.luminance() > 0.5f) {
		// A luminance above 0.5, such as white at 1.0, takes this branch; exactly 0.5 falls
		// through to the lightening branch.
		darkenColor(containerColor, 0.1f)
	} else {
		// Dark colors, such as black at luminance 0, are shifted by the larger factor 0.3.
		lightenColor(containerColor, 0.3f)
	}
	// Keep text and icons readable against the toolbar color
	val contentColor = if (toolbarColor.luminance() > 0.5f) Color.Black else Color.White

	TopAppBar(
			title = title,
			modifier = modifier,
			navigationIcon = {
				if (showBackArrow) {
					// The button exists only when showBackArrow is true; otherwise the navigation
					// slot stays empty.
					IconButton(onClick = { navController.navigateUp() }) {
						Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
					}
				}
			},
			actions = navActions,
			colors = TopAppBarDefaults.mediumTopAppBarColors(
					containerColor = toolbarColor,
					navigationIconContentColor = contentColor,
					titleContentColor = contentColor,
					actionIconContentColor = contentColor
			)
	)
}

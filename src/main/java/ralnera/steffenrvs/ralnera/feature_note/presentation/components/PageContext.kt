package ralnera.steffenrvs.ralnera.feature_note.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Reusable full-screen page container.
 *
 * @param scrollable          When true the column scrolls vertically.
 *                            When false the content fills the available space without scrolling.
 * @param backgroundColor     Optional background, only applied when [scrollable] is false.
 * @param content             Slot for the page composables.
 */
@Composable
fun PageContext(
		scrollable: Boolean = true,
		backgroundColor: Color? = null,
		content: @Composable ColumnScope.() -> Unit
) {
	if (scrollable) {
		// verticalScroll comes before padding, so the 16 dp inset sits inside the scrolled content
		// and scrolls away with it instead of staying fixed.
		Column(
				modifier = Modifier
						.fillMaxSize()
						.verticalScroll(rememberScrollState())
						.padding(16.dp),
				verticalArrangement = Arrangement.Top,
				content = content
		)
	} else {
		// Background is applied before padding, so the color also covers the 16 dp inset; a null
		// color adds an empty Modifier and the parent shows through.
		Column(
				modifier = Modifier
						.fillMaxSize()
						.then(if (backgroundColor != null) Modifier.background(backgroundColor) else Modifier)
						.padding(16.dp),
				verticalArrangement = Arrangement.Top,
				content = content
		)
	}
}

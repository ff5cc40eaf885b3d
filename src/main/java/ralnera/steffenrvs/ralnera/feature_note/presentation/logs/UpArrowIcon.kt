/*
 * Draws an upward keyboard arrow tinted with the text color derived from the given theme color,
 * wrapped as a reusable composable no-argument function object.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ralnera.steffenrvs.ralnera.core.textColor

class UpArrowIcon(
    private val themeColor: Color
): @Composable () -> Unit {
    /**
     * The tint is derived from themeColor by textColor() each time this composes, and the content
     * description labels the icon for accessibility services.
     */
    @Composable
    override fun invoke() = Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "up",
        tint = themeColor.textColor()
    )
}

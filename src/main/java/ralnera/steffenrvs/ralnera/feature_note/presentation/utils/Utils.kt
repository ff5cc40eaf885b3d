/*
 * Reads the current configuration's width and height in dp and puts each into a size bucket, using
 * separate cutoffs for width and height, and adds small helpers for showing counts and raising to
 * powers.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenType.Compact
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenType.Expanded
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenType.Medium
import kotlin.math.pow

@Composable
fun rememberScreenSize(): ScreenSize {
    val configuration = LocalConfiguration.current
    // Keyed on the configuration, so these values are read again whenever the configuration
    // changes, for example on rotation.
    val screenWidth by remember(configuration) { mutableStateOf(configuration.screenWidthDp) }
    val screenHeight by remember(configuration) { mutableStateOf(configuration.screenHeightDp) }

    return ScreenSize(
        width = getScreenWidth(width = screenWidth),
        height = getScreenHeight(height = screenHeight)
    )
}

/**
 * A width of 700 dp is Medium; exactly 600 is also Medium, and exactly 840 is Expanded.
 */
fun getScreenWidth(width: Int): ScreenType = if (width < 600) Compact else if (width < 840) Medium else Expanded

/**
 * Height uses lower cutoffs than width, so 480 dp is Medium and 900 is Expanded.
 */
fun getScreenHeight(height: Int): ScreenType = if (height < 480) Compact else if (height < 900) Medium else Expanded

/**
 * 12 gives "9+" and 9 gives "9".
 */
fun Int.asMaxString(): String = if (this > 9) "9+" else this.toString()

/**
 * Works through Double and back, so 3L.pow(4) gives 81.
 */
fun Long.pow(factor: Int): Long = this.toDouble().pow(factor).toLong()

/*
 * Derives colours by linear interpolation. Darkening and lightening blend toward black or white,
 * and both button helpers blend ten percent toward a contrasting text colour chosen by luminance.
 */
@file:JvmName("ColorKt")

package ralnera.steffenrvs.ralnera.core

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

fun darkenColor(color: Color, darkenFraction: Float): Color {
    return lerp(
        start = color,
        stop = Color.Black,
        fraction = darkenFraction
    )
}

fun lightenColor(color: Color, lightenFraction: Float): Color {
    return lerp(
        start = color,
        stop = Color.White,
        fraction = lightenFraction
    )
}

fun Color.buttonColor(): Color {
    return lerp(
        start = this,
        stop = textColor(),
        fraction = 0.1f
    )
}

fun Color.primaryButtonColor(): Color {
    return lerp(
        start = this,
        stop = textColor(),
        fraction = 0.1f
    )
}

fun Color.textColor(): Color {
    // Above half luminance black text is chosen, otherwise white; for example, Color.White with
    // luminance 1 gets black.
    return if (luminance() > 0.5f) {
        Color.Black
    } else {
        Color.White
    }
}

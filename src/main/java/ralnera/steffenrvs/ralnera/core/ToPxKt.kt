/*
 * Converts dp to pixels by system density: 10.dp at density 2 is 20px.
 */
@file:JvmName("ToPxKt")

package ralnera.steffenrvs.ralnera.core

import android.content.res.Resources
import androidx.compose.ui.unit.Dp

fun Dp.toPx(): Float {
    return this.value * Resources.getSystem().displayMetrics.density
}

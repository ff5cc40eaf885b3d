/*
 * Models an image either as a Compose vector or as a painter resource id that may be drawn as an
 * icon.
 */
package ralnera.steffenrvs.ralnera.core

import androidx.compose.ui.graphics.vector.ImageVector

sealed class Resource {
    data class ImageVectorResource(
        val imageVector: ImageVector,
        val contentDescription: String = ""
    ): Resource()

    data class PainterResource(
        val painter: Int,
        var asIcon: Boolean = false,
        val contentDesciption: String = ""
    ): Resource()
}

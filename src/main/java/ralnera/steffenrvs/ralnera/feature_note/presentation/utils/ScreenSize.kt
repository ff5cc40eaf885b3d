/*
 * Holds a screen's size as one bucket for its width and one for its height.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.utils

data class ScreenSize(val width: ScreenType, val height: ScreenType)

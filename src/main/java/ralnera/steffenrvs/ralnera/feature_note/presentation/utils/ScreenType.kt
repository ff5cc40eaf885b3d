/*
 * The three size buckets, from smallest to largest, used for both width and height.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.utils

enum class ScreenType {
    Compact, Medium, Expanded
}

/*
 * Turns a per-item content-type function into an index-based lookup over a fixed list.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

internal class OverviewItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws.
        return contentType(items[index])
    }
}

/*
 * Wraps a loaded list of IP addresses in an IpsLoaded event and sends it to OverviewViewModel.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

class OverviewIpsLoadedHandler(
    private val viewModel: OverviewViewModel,
) : (List<String>) -> Unit {
    override fun invoke(ips: List<String>) {
        viewModel.onEvent(OverviewEvent.IpsLoaded(ips = ips))
    }
}

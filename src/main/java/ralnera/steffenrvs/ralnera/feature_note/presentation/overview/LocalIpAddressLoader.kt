/*
 * Fills the supplied address list from the device's network interfaces and then hands that same
 * list object to the callback, appending rather than replacing.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import java.net.Inet4Address
import java.net.NetworkInterface

internal class LocalIpAddressLoader(
    private val onLoaded: (List<String>) -> Unit,
    private val ips: ArrayList<String>
) {
    // Adds the first non-loopback IPv4 address of each network interface.
    fun load() {
        NetworkInterface.getNetworkInterfaces()?.toList()?.map { networkInterface ->
            networkInterface.inetAddresses?.toList()?.find {
                !it.isLoopbackAddress && it is Inet4Address
            }?.let { inetAddress -> inetAddress.hostAddress?.let { item -> ips.add(item) } }
        }
        // Runs even when no interface gave an address or none were listed, so entries already in
        // ips reach the callback unchanged.
        onLoaded(ips)
    }
}

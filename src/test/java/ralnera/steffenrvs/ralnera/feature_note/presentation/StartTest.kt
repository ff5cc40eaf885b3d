/*
 * Opens the main activity and checks that the overview shows the page titles, the quick-start card
 * with its two create entries and the hidden IP state, all looked up through the app's string
 * resources. It then reveals the IPs and, where the host has an address to show, taps it and
 * expects it on the clipboard.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ralnera.steffenrvs.ralnera.ComposeDriver
import ralnera.steffenrvs.ralnera.R
import java.net.Inet4Address
import java.net.NetworkInterface

/** T1: the TCP/UDP tool starts on its overview. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsOnOverviewWithQuickStartIpCardAndNavigationBar() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ui = ComposeDriver(activity)
        ui.idle(500)
        for (id in listOf(
            R.string.page_title_overview, R.string.page_title_create_server, R.string.page_title_create_client,
            R.string.title_quickstart, R.string.quickstart_create_server, R.string.quickstart_create_client,
            R.string.ips_state_hidden
        )) {
            assertTrue(activity.getString(id), ui.has(activity.getString(id)))
        }

        ui.click("show/hide IPs")
        assertTrue(ui.has(activity.getString(R.string.ips_state_visible)))
        // Takes the first IPv4 address of any interface that is not loopback, which the screen is
        // expected to list after the toggle.
        val address = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
        // A host with no such address skips the clipboard check instead of failing.
        if (address != null) {
            ui.click(address)
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals(address, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }
}

/*
 * Drives the app's overview through ComposeDriver under Robolectric, tapping and typing by visible
 * text as a user would. The first test creates two servers and a client, edits one server's port
 * and deletes that server, then destroys the activity and builds a new one to see what was kept.
 * The second test checks that the save buttons turn disabled for an empty name or IP or a
 * non-numeric port. isEnabled serves that check by reading the Disabled property of the clickable
 * node around a label.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ralnera.steffenrvs.ralnera.ComposeDriver

/** T2/T3: create, edit and delete servers and clients from the overview; they persist. */
@RunWith(RobolectricTestRunner::class)
class InstancesTest {

    private fun ComposeDriver.isEnabled(text: String): Boolean {
        var node: androidx.compose.ui.semantics.SemanticsNode? = find(text)
        // A label's own node usually has no click action, so this climbs to the nearest ancestor
        // that has one; a text with no clickable ancestor leaves node null and the !! below
        // throws.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // Enabled means the Disabled property is absent altogether, not set to false.
        return node!!.config.getOrNull(SemanticsProperties.Disabled) == null
    }

    @Test
    fun createEditDeleteAndRestart() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        var ui = ComposeDriver(first.get())
        ui.idle(500)

        ui.click("Create server")
        ui.type("Server Name", "Echo")
        ui.type("Server Port", "5001")
        ui.click("UDP")
        ui.click("Save")
        ui.waitFor("server card") { !ui.has("Server Name") && ui.has("Echo") }
        // A newly saved server's card shows its name, protocol, port and the state "Stopped".
        assertTrue(ui.texts().toString(), ui.texts().containsAll(listOf("Echo", "UDP", "5001", "Stopped")))

        // a second server through New Server is saved as well
        ui.click("New Server")
        ui.type("Server Name", "Gamma")
        ui.type("Server Port", "5002")
        ui.click("Save")
        ui.waitFor("second server card") { !ui.has("Server Name") && ui.has("Gamma") }
        assertTrue(ui.has("Echo"))

        ui.click("New Client")
        ui.type("Client Title", "Talker")
        ui.type("Server IP", "127.0.0.1")
        ui.type("Server Port", "5001")
        ui.click("Client works")
        ui.waitFor("client card") { !ui.has("Client Title") && ui.has("Talker") }
        assertTrue(ui.has("127.0.0.1"))

        // edit the server's port (the server card comes first)
        ui.click("edit")
        ui.waitFor("server loaded") { ui.has("Echo") }
        ui.type("Port", "5003")
        ui.click("Save")
        // The card must show the new port while the client card is still there.
        ui.waitFor("edited card") { ui.has("5003") && ui.has("Talker") }
        // Of the two "5001" texts before the edit, only the client's remains, so the server's port
        // was replaced by 5003 rather than added.
        assertEquals(1, ui.texts().count { it == "5001" })

        // delete the server after the dialog
        ui.click("Delete")
        assertTrue(ui.has("Do you really want to delete this entry?"))
        ui.click("Yes")
        ui.waitFor("server gone") { !ui.has("Echo") }

        // Only what was stored survives this: the new activity must show the client but not the
        // deleted server, with the client's port as the single "5001".
        first.pause().stop().destroy()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        ui = ComposeDriver(second.get())
        ui.waitFor("client after restart") { ui.has("Talker") }
        assertFalse(ui.has("Echo"))
        assertEquals(1, ui.texts().count { it == "5001" })
    }

    @Test
    fun saveIsRefusedForEmptyTitleOrBadPort() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ui = ComposeDriver(activity)
        ui.idle(500)

        ui.click("New Server")
        // Save is already enabled before anything is typed, so a new server form starts with a
        // valid name and port.
        assertTrue(ui.isEnabled("Save"))
        ui.type("Server Name", "")
        assertFalse(ui.isEnabled("Save"))
        ui.type("Server Name", "S")
        // "80a" is not a number, so Save stays disabled even with a name present.
        ui.type("Server Port", "80a")
        assertFalse(ui.isEnabled("Save"))

        ui.click("New Client")
        ui.type("Client Title", "C")
        ui.type("Server IP", "")
        // For a client the save button is labelled "Client works", and an empty server IP disables
        // it.
        assertFalse(ui.isEnabled("Client works"))
        ui.type("Server IP", "127.0.0.1")
        assertTrue(ui.isEnabled("Client works"))
    }
}

/*
 * Builds on RunningEchoServerTest, which leaves a TCP server on a free port with its logs screen
 * open, and connects loopback sockets to it as peers. The tests cover the live log, sending from
 * the screen with LF and then CRLF endings, the command history, shortcuts, export of one peer's
 * lines to a file, display settings that outlast leaving the screen, and the cap on the log text.
 * Every peer is kept in peers so closePeers closes it after each test. Reads first wait through
 * ui.waitFor, so the main looper keeps running while the app handles the traffic.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.presentation.RunningEchoServerTest
import ralnera.steffenrvs.ralnera.feature_note.presentation.line
import java.io.File
import java.net.Socket

/** T7–T10: the logs screen of a running TCP server with loopback peers. */
@RunWith(RobolectricTestRunner::class)
class LogsTest : RunningEchoServerTest() {
    private val peers = mutableListOf<Socket>()

    @After
    fun closePeers() = peers.forEach { it.close() }

    private fun peers(count: Int): List<Socket> {
        // The 3 s read timeout makes a blocked line() fail instead of hanging the test.
        repeat(count) { peers += Socket("127.0.0.1", port).apply { soTimeout = 3000 } }
        // count is compared with the server's total number of clients, so a second call in one
        // test would wait for the wrong number; each test here calls it once.
        ui.waitFor("$count peers connected") { ServerService.servers[0].connectedClients() == count }
        return peers.toList()
    }

    private fun Socket.send(line: String) {
        getOutputStream().write("$line\n".toByteArray())
        getOutputStream().flush()
    }

    /** The next line the app sends this peer, with its line ending; the main looper runs meanwhile. */
    private fun Socket.received(): String {
        // Waits until at least one byte is buffered, then line() reads byte by byte up to "\n".
        ui.waitFor("a line for the peer") { getInputStream().available() > 0 }
        return line()
    }

    private fun sendFromScreen(message: String) {
        ui.type("Message", message)
        ui.click("Send message")
    }

    @Test
    fun liveLogSendWithLineEndingHistoryAndClients() {
        // Opening the logs reset the unread count of the "Server started." line.
        assertEquals(0, ServerService.servers[0].configuration.newMessages)
        val (a, b) = peers(2)
        a.send("hello")
        // Live log lines take the form "[sender address]: message".
        ui.waitFor("live log line") { ui.has("[127.0.0.1]: hello") }

        ui.click("Clients")
        assertEquals(2, ui.texts().count { it == "127.0.0.1" })
        ui.click("Close")

        sendFromScreen("ping")
        assertEquals("ping\n", a.received())
        assertEquals("ping\n", b.received())
        // Opens the line-ending choice, which reads "LF" before the change, then picks CRLF.
        ui.click("LF")
        ui.click("CRLF")
        ui.idle(1000)
        assertTrue(ui.has("CRLF"))
        sendFromScreen("pong")
        assertEquals("pong\r\n", a.received())
        // The chosen ending is stored in the server's configuration, not only shown.
        assertEquals(TerminationFlag.CRLF, stored().terminationFlag)

        // History: up steps back through the sent commands, down forward again.
        ui.waitFor("sent") { ui.fields().first().let { ui.textOf(it) } == "" }
        // Trace: sent were "ping" then "pong"; up gives "pong", up again "ping", down returns to
        // "pong".
        ui.click("up")
        assertEquals("pong", ui.textOf(ui.fields().first()))
        ui.click("up")
        assertEquals("ping", ui.textOf(ui.fields().first()))
        ui.click("down")
        assertEquals("pong", ui.textOf(ui.fields().first()))
    }

    @Test
    fun shortcutWithAutoSendSendsAndLongPressRemovesIt() {
        val (a) = peers(1)
        ui.click("Add shortcuts.")
        ui.type("Label", "hi")
        // The dialog's value field comes after the screen's message field, both labelled "Message".
        ui.fields().last().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("hello there"))
        ui.idle()
        ui.click("Add")
        ui.waitFor("shortcut shown") { ui.texts().contains("hi") }
        ui.click("hi")
        // Tapping the shortcut sends its value at once, ended with the server's LF.
        assertEquals("hello there\n", a.received())

        ui.longClick("hi")
        ui.click("Remove")
        ui.waitFor("shortcut removed") { !ui.texts().contains("hi") }
        // Removal is checked both on screen and in the stored configuration.
        ui.waitFor("shortcut removed from storage") { stored().shortcuts.isEmpty() }
    }

    @Test
    fun exportOfOnePeerWritesOnlyItsLines() {
        val (a) = peers(1)
        a.send("one")
        ui.waitFor("received") { ui.has("[127.0.0.1]: one") }
        sendFromScreen("two")
        assertEquals("two\n", a.received())

        ui.click("Capture logs button")
        ui.click("Logs of one sender")
        ui.click("-")
        ui.click("127.0.0.1")
        ui.click("Speichern")
        // The app asks for a target file with ACTION_CREATE_DOCUMENT; the test answers with a temp
        // file's URI as if the user had picked it.
        val request = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals(null, request.data)
        val file = File.createTempFile("logs", ".txt")
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        ui.waitFor("file written") { file.length() > 0 }
        val lines = file.readLines()
        // Only the peer's line "one" is written; "two", which the server sent, is left out.
        assertEquals(1, lines.size)
        // The sender label in brackets may take any form, so the line is matched by pattern.
        assertTrue(lines[0], Regex("""\[[^\]]+]: one""").matches(lines[0]))
    }

    @Test
    fun displaySettingsAreKeptAfterLeavingAndReopening() {
        val (a) = peers(1)
        a.send("hello")
        ui.waitFor("received") { ui.has("[127.0.0.1]: hello") }
        ui.click("Settings")
        ui.click("Hide message sender")
        ui.waitFor("prefix hidden") { !ui.has("[127.0.0.1]: ") && ui.has("hello") }
        ui.click("Settings")
        ui.click("Font size")
        ui.click("22")
        ui.click("Settings")
        ui.click("Theme colour")
        ui.click(Color.Blue.value.toString())

        // Back leaves the logs for the overview; openLogs returns through the card, as a user
        // would.
        controller.get().onBackPressedDispatcher.onBackPressed()
        ui.idle(500)
        openLogs()
        val layout = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the text's layout, from which the font size is
        // read.
        ui.find("hello").config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        assertEquals(22.sp, layout[0].layoutInput.style.fontSize)
        assertFalse(ui.has("[127.0.0.1]: hello"))
        ui.waitFor("stored") { stored().fontSize == 22f }
        assertEquals(Color.Blue.toArgb(), stored().themeColor)
        assertFalse(stored().messagesPrefix)
    }

    @Test
    fun liveLogKeepsTheNewest20000Characters() {
        val (a) = peers(1)
        val line = "x".repeat(90)
        repeat(250) { a.send("$it$line") }
        ui.waitFor("last line shown") { ui.has("249$line") }
        val text = ui.textOf(ui.find("249$line"))
        assertTrue(text.length <= 20000)
        assertTrue(text.endsWith("[127.0.0.1]: 249$line"))
        // Keeping the newest text means the first line, "Server started.", has been dropped.
        assertFalse(text.contains("Server started."))
    }
}

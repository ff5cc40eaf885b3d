package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import ralnera.steffenrvs.ralnera.ComposeDriver
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** T7–T10: the logs screen of a running TCP server with loopback peers. */
@RunWith(RobolectricTestRunner::class)
class LogsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var ui: ComposeDriver
    private lateinit var service: ServerService
    private val port = ServerSocket(0).use { it.localPort }
    private val peers = mutableListOf<Socket>()

    private fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what; screen: ${ui.texts()}")
            ui.idle(50)
        }
    }

    private fun stored() = runBlocking { service.serverConfigurationRepository.getServerConfigurationById(1)!! }

    private fun openLogs() {
        until("overview card") { ui.has("Echo") }
        ui.click("show logs")
        until("logs screen") { ui.has("Server started.") }
    }

    @Before
    fun runServerAndOpenItsLogs() {
        // A running card's icon turns for ever: frames only come when the test moves the clock.
        ShadowChoreographer.setPaused(true)
        service = Robolectric.buildService(ServerService::class.java).create().get()
        runBlocking {
            service.serverConfigurationRepository.insertServerConfiguration(
                ServerConfiguration("Echo", port, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF, id = 1)
            )
        }
        service.onStartCommand(Intent(ServerService.ACTION_START).putExtra("id", 1), 0, 1)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        ui = ComposeDriver(activity)
        until("server running") { ServerService.servers.isNotEmpty() }
        openLogs()
    }

    @After
    fun stop() {
        peers.forEach { it.close() }
        service.onStartCommand(Intent(ServerService.ACTION_STOP_ALL), 0, 2)
        until("stopped") { stored().state == InstanceState.STOPPED }
        ui.finish(controller)
    }

    private fun peers(count: Int): List<Socket> {
        repeat(count) { peers += Socket("127.0.0.1", port).apply { soTimeout = 3000 } }
        until("$count peers connected") { ServerService.servers[0].connectedClients() == count }
        return peers.toList()
    }

    private fun Socket.send(line: String) {
        getOutputStream().write("$line\n".toByteArray())
        getOutputStream().flush()
    }

    /** The bytes up to and including the next "\n", so the line ending can be checked. */
    private fun Socket.line(): String {
        until("a line for the peer") { getInputStream().available() > 0 }
        val bytes = ByteArrayOutputStream()
        while (true) {
            val b = getInputStream().read()
            if (b < 0) break
            bytes.write(b)
            if (b == '\n'.code) break
        }
        return bytes.toString()
    }

    private fun sendFromScreen(message: String) {
        ui.type("Message", message)
        ui.click("Send message")
    }

    private fun logNode(containing: String): SemanticsNode = ui.find(containing)

    @Test
    fun liveLogSendWithLineEndingHistoryAndClients() {
        // Opening the logs reset the unread count of the "Server started." line.
        assertEquals(0, ServerService.servers[0].configuration.newMessages)
        val (a, b) = peers(2)
        a.send("hello")
        until("live log line") { ui.has("[127.0.0.1]: hello") }

        ui.click("Clients")
        assertEquals(2, ui.texts().count { it == "127.0.0.1" })
        ui.click("Close")

        sendFromScreen("ping")
        assertEquals("ping\n", a.line())
        assertEquals("ping\n", b.line())
        ui.click("LF")
        ui.click("CRLF")
        ui.idle(1000)
        assertTrue(ui.has("CRLF"))
        sendFromScreen("pong")
        assertEquals("pong\r\n", a.line())
        assertEquals(TerminationFlag.CRLF, stored().terminationFlag)

        // History: up steps back through the sent commands, down forward again.
        until("sent") { ui.fields().first().let { ui.textOf(it) } == "" }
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
        until("shortcut shown") { ui.texts().contains("hi") }
        ui.click("hi")
        assertEquals("hello there\n", a.line())

        ui.longClick("hi")
        ui.click("Remove")
        until("shortcut removed") { !ui.texts().contains("hi") }
        until("shortcut removed from storage") { stored().shortcuts.isEmpty() }
    }

    @Test
    fun exportOfOnePeerWritesOnlyItsLines() {
        val (a) = peers(1)
        a.send("one")
        until("received") { ui.has("[127.0.0.1]: one") }
        sendFromScreen("two")
        assertEquals("two\n", a.line())

        ui.click("Capture logs button")
        ui.click("Logs of one sender")
        ui.click("-")
        ui.click("127.0.0.1")
        ui.click("Speichern")
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals(null, request.data)
        val file = File.createTempFile("logs", ".txt")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        until("file written") { file.length() > 0 }
        val lines = file.readLines()
        assertEquals(1, lines.size)
        assertTrue(lines[0], Regex("""\[[^\]]+]: one""").matches(lines[0]))
    }

    @Test
    fun displaySettingsAreKeptAfterLeavingAndReopening() {
        val (a) = peers(1)
        a.send("hello")
        until("received") { ui.has("[127.0.0.1]: hello") }
        ui.click("Settings")
        ui.click("Hide message sender")
        until("prefix hidden") { !ui.has("[127.0.0.1]: ") && ui.has("hello") }
        ui.click("Settings")
        ui.click("Font size")
        ui.click("22")
        ui.click("Settings")
        ui.click("Theme colour")
        ui.click(Color.Blue.value.toString())

        activity.onBackPressedDispatcher.onBackPressed()
        ui.idle(500)
        openLogs()
        val layout = mutableListOf<TextLayoutResult>()
        logNode("hello").config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        assertEquals(22.sp, layout[0].layoutInput.style.fontSize)
        assertFalse(ui.has("[127.0.0.1]: hello"))
        until("stored") { stored().fontSize == 22f }
        assertEquals(Color.Blue.toArgb(), stored().themeColor)
        assertFalse(stored().messagesPrefix)
    }

    @Test
    fun liveLogKeepsTheNewest20000Characters() {
        val (a) = peers(1)
        val line = "x".repeat(90)
        repeat(250) { a.send("$it$line") }
        until("last line shown") { ui.has("249$line") }
        val text = ui.textOf(logNode("249$line"))
        assertTrue(text.length <= 20000)
        assertTrue(text.endsWith("[127.0.0.1]: 249$line"))
        assertFalse(text.contains("Server started."))
    }
}

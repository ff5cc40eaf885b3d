package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import ralnera.steffenrvs.ralnera.ComposeDriver
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainActivity
import java.io.BufferedReader
import java.net.ServerSocket
import java.net.Socket

/**
 * T11: a running TCP server, its rules screen reached from its logs screen, rules added and
 * removed there, and loopback peers that send lines and read the answers.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var ui: ComposeDriver
    private lateinit var service: ServerService
    private val port = ServerSocket(0).use { it.localPort }
    private val peers = mutableListOf<Pair<Socket, BufferedReader>>()

    private fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what; screen: ${ui.texts()}")
            ui.idle(50)
        }
    }

    @Before
    fun runServerAndOpenItsRules() {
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
        ui = ComposeDriver(controller.get())
        until("server running") { ServerService.servers.isNotEmpty() }
        until("overview card") { ui.has("Echo") }
        ui.click("show logs")
        until("logs screen") { ui.has("Server started.") }
        ui.click("Rules")
        until("rules screen") { ui.has("Echo Rules") }
    }

    @After
    fun stop() {
        peers.forEach { it.first.close() }
        service.onStartCommand(Intent(ServerService.ACTION_STOP_ALL), 0, 2)
        until("stopped") { runBlocking { service.serverConfigurationRepository.getServerConfigurationById(1)!!.state } == InstanceState.STOPPED }
        ui.finish(controller)
    }

    private fun addRule(message: String, response: String, receiver: String) {
        ui.type("Incoming message", message)
        ui.type("Outgoing message", response)
        ui.click(receiver)
        ui.click("Add")
        // The fields are cleared at once; the row appears once the rule is stored.
        until("rule $message listed") { ui.fields().none { ui.textOf(it) == message } && ui.texts().contains(message) }
    }

    private fun peer(): Pair<Socket, BufferedReader> {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            try {
                val socket = Socket("127.0.0.1", port)
                return (socket to socket.getInputStream().bufferedReader()).also { peers += it }
            } catch (e: java.io.IOException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(50)
            }
        }
    }

    private fun peers(count: Int): List<Pair<Socket, BufferedReader>> {
        val list = List(count) { peer() }
        until("$count peers connected") { ServerService.servers[0].connectedClients() == count }
        return list
    }

    private fun Pair<Socket, BufferedReader>.send(line: String) {
        first.getOutputStream().write("$line\n".toByteArray())
        first.getOutputStream().flush()
    }

    /** The next line the peer gets, or null; the main looper runs meanwhile, as the app's would. */
    private fun Pair<Socket, BufferedReader>.answer(waitMillis: Int = 3000): String? {
        val end = System.currentTimeMillis() + waitMillis
        while (!second.ready() && first.getInputStream().available() == 0) {
            if (System.currentTimeMillis() > end) return null
            ui.idle(50)
        }
        first.soTimeout = 3000
        return second.readLine()
    }

    @Test
    fun ruleAddedOnTheScreenAnswersTheSender() {
        // A rule without a message is refused: the response stays in its field, nothing is listed.
        ui.type("Outgoing message", "pong \$message")
        ui.click("Add")
        assertEquals(1, ui.texts().count { it == "pong \$message" })

        addRule("^ping$", "pong \$message", "Sender")
        val (a, b) = peers(2)
        a.send("ping")
        assertEquals("pong ping", a.answer())
        assertNull(b.answer(500))
        a.send("no ping")
        assertNull(a.answer(500))
    }

    @Test
    fun receiverAllButSenderReachesOnlyTheOtherPeer() {
        addRule("hello", "hi all", "All except sender")
        val (a, b) = peers(2)
        a.send("well hello there")
        assertEquals("hi all", b.answer())
        assertNull(a.answer(500))
    }

    @Test
    fun removedRuleNoLongerAnswers() {
        addRule("^ping$", "pong", "All")
        val (a) = peers(1)
        a.send("ping")
        assertEquals("pong", a.answer())

        ui.click("^ping$")
        ui.click("Delete")
        until("rule removed") { !ui.texts().contains("^ping$") }
        a.send("ping")
        assertNull(a.answer(500))
    }

    @Test
    fun invalidExpressionIsLoggedAndNextLineStillHandled() {
        addRule("^a$", "A", "All")
        addRule("(", "never", "All")
        val (a) = peers(1)
        a.send("b")
        until("error logged") { ServerService.servers[0].instanceLogs.any { it.contains("RegEx \"(\"") } }
        assertNull(a.answer(500))
        a.send("a")
        assertEquals("A", a.answer())
        assertFalse(ServerService.servers[0].instanceLogs.any { it.contains("never") })
        assertTrue(ServerService.servers[0].instanceLogs.contains("[Server]: A"))
    }
}

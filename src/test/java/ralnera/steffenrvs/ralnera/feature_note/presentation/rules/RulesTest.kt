/*
 * Builds on RunningEchoServerTest and, before each test, moves from the logs screen to the
 * server's rules screen. Rules are added through the screen's fields; loopback peers then send
 * lines and read the answers to check which receiver is reached, that a deleted rule stops
 * answering and that an invalid pattern is logged while later lines are still handled. answer
 * polls in short idle steps, so the app's main looper runs while the peer waits.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.presentation.RunningEchoServerTest
import java.io.BufferedReader
import java.net.Socket

/**
 * T11: a running TCP server, its rules screen reached from its logs screen, rules added and
 * removed there, and loopback peers that send lines and read the answers.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest : RunningEchoServerTest() {
    /**
     * Each socket keeps one reader for its whole life, since bytes already buffered by a reader
     * would be lost to a new one.
     */
    private val peers = mutableListOf<Pair<Socket, BufferedReader>>()

    @Before
    fun openItsRules() {
        ui.click("Rules")
        ui.waitFor("rules screen") { ui.has("Echo Rules") }
    }

    @After
    fun closePeers() = peers.forEach { it.first.close() }

    private fun addRule(message: String, response: String, receiver: String) {
        ui.type("Incoming message", message)
        ui.type("Outgoing message", response)
        ui.click(receiver)
        ui.click("Add")
        // The fields are cleared at once; the row appears once the rule is stored.
        ui.waitFor("rule $message listed") { ui.fields().none { ui.textOf(it) == message } && ui.texts().contains(message) }
    }

    private fun peer(): Pair<Socket, BufferedReader> {
        val socket = Socket("127.0.0.1", port)
        return (socket to socket.getInputStream().bufferedReader()).also { peers += it }
    }

    private fun peers(count: Int): List<Pair<Socket, BufferedReader>> {
        val list = List(count) { peer() }
        // count is compared with the server's total number of clients, so each test calls this
        // once.
        ui.waitFor("$count peers connected") { ServerService.servers[0].connectedClients() == count }
        return list
    }

    private fun Pair<Socket, BufferedReader>.send(line: String) {
        first.getOutputStream().write("$line\n".toByteArray())
        first.getOutputStream().flush()
    }

    /** The next line the peer gets, or null; the main looper runs meanwhile, as the app's would. */
    private fun Pair<Socket, BufferedReader>.answer(waitMillis: Int = 3000): String? {
        val end = System.currentTimeMillis() + waitMillis
        // Data may already sit in the reader's buffer or still in the socket, so both are checked
        // before idling another 50 ms.
        while (!second.ready() && first.getInputStream().available() == 0) {
            if (System.currentTimeMillis() > end) return null
            ui.idle(50)
        }
        // The timeout is set only before the blocking read, so a partial line fails after 3 s
        // instead of hanging.
        first.soTimeout = 3000
        return second.readLine()
    }

    @Test
    fun ruleAddedOnTheScreenAnswersTheSender() {
        // A rule without a message is refused: the response stays in its field, nothing is listed.
        ui.type("Outgoing message", "pong \$message")
        ui.click("Add")
        // The response text appears once, in its field only, so no rule row was listed.
        assertEquals(1, ui.texts().count { it == "pong \$message" })

        addRule("^ping$", "pong \$message", "Sender")
        val (a, b) = peers(2)
        a.send("ping")
        // The placeholder $message is replaced by the incoming line: "ping" gives "pong ping",
        // sent back only to the sender.
        assertEquals("pong ping", a.answer())
        assertNull(b.answer(500))
        a.send("no ping")
        // "^ping$" must match the whole line, so "no ping" gets no answer.
        assertNull(a.answer(500))
    }

    @Test
    fun receiverAllButSenderReachesOnlyTheOtherPeer() {
        addRule("hello", "hi all", "All except sender")
        val (a, b) = peers(2)
        a.send("well hello there")
        // "hello" is found inside "well hello there", so a pattern need not match the whole line.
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
        ui.waitFor("rule removed") { !ui.texts().contains("^ping$") }
        a.send("ping")
        assertNull(a.answer(500))
    }

    @Test
    fun invalidExpressionIsLoggedAndNextLineStillHandled() {
        addRule("^a$", "A", "All")
        addRule("(", "never", "All")
        val (a) = peers(1)
        a.send("b")
        // "(" is not a valid pattern; the line "b" matches neither rule, and the failing rule is
        // logged with its pattern.
        ui.waitFor("error logged") { ServerService.servers[0].instanceLogs.any { it.contains("RegEx \"(\"") } }
        assertNull(a.answer(500))
        a.send("a")
        assertEquals("A", a.answer())
        assertFalse(ServerService.servers[0].instanceLogs.any { it.contains("never") })
        // The server logs its own sends as "[Server]: " followed by the text, and the "(" rule's
        // response never appears.
        assertTrue(ServerService.servers[0].instanceLogs.contains("[Server]: A"))
    }
}

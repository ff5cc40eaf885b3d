/*
 * Runs ServerService and ClientService with real loopback sockets under Robolectric. The tests
 * check what peers receive, what is logged and stored and what the foreground notifications say. A
 * configuration is saved, a start or stop use case issues a service intent, and deliver() takes
 * that intent from Robolectric's started-service queue and runs it as a start command. If the
 * previous service stopped itself, deliver() builds a new one first. Sockets and services work off
 * the test thread, so every check goes through until(), which idles the main looper and polls for
 * up to eight seconds. Live instances are read from ServerService.servers and
 * ClientService.clients, and @After sends the stop-all action to both services before destroying
 * them.
 */
package ralnera.steffenrvs.ralnera.feature_note.data

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import ralnera.steffenrvs.ralnera.di.AppModule
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.StartClient
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.StopClient
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.StartServer
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.StopServer
import ralnera.steffenrvs.ralnera.feature_note.presentation.line
import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

/**
 * T4–T6: ServerService, ClientService and NotificationReceiver driven as the app drives them: the
 * start/stop use cases start the service, and each started intent is handed to the service as the
 * system would. Every peer is a plain socket on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new test instance per test method, so each test gets its own database, closed
     * in stopEverything.
     */
    private val db = AppModule.provideTcpUdpDatabase(app, strings(), AppModule.provideShortcutListConverter(AppModule.provideJsonParser()),
        AppModule.provideRuleListConverter(AppModule.provideJsonParser()))
    private val servers = AppModule.provideServerConfigurationRepository(db, strings())
    private val clients = AppModule.provideClientConfigurationRepository(db, strings())
    /**
     * Null until the first intent is delivered; replaced whenever deliver() has to build a fresh
     * service.
     */
    private var serverService: ServiceController<ServerService>? = null
    private var clientService: ServiceController<ClientService>? = null
    /**
     * Incremented for every start command, so each delivered intent carries a new start id as the
     * system would give it.
     */
    private var startId = 0
    private val open = mutableListOf<Closeable>()

    private fun strings() = AppModule.provideStringListConverter(AppModule.provideJsonParser())
    /**
     * Binding port 0 lets the system choose a free port, which is released at once; it is only
     * known to be free at the moment of the call.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }
    /**
     * Returns the receiver itself, so a socket can be registered for closing and still be used in
     * the same expression.
     */
    private fun <T : Closeable> T.closedAfter() = also { open += it }

    private fun <T> until(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 8000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A false result counts as not ready, like null. This lets Boolean conditions and
            // nullable lookups share the loop, and only a non-null, non-false value is returned.
            value()?.takeIf { it != false }?.let { return it }
            // Throws an AssertionError naming the awaited condition once eight seconds have
            // passed, so a hang fails the test with a readable reason.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /** Hands the intent the app just started to its service, created anew if it stopped itself. */
    private fun <T : Service> deliver(current: ServiceController<T>?, type: Class<T>): ServiceController<T> {
        // nextStartedService removes the intent from Robolectric's queue, so each start or stop
        // call made by the app is consumed by exactly one deliver().
        val intent = until("started ${type.simpleName}") { shadowOf(app).nextStartedService }
        assertEquals(type.name, intent.component!!.className)
        // A service that called stopSelf is destroyed and replaced by a new one built with this
        // intent. A live service simply receives the intent as another start command.
        val alive = current?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
        if (alive == null) current?.destroy()
        return (alive ?: Robolectric.buildService(type, intent).create()).withIntent(intent).startCommand(0, ++startId)
    }

    private fun startServer(config: ServerConfiguration): ServerConfiguration = runBlocking {
        servers.insertServerConfiguration(config)
        // The last listed row is taken as the one just inserted, so the configuration carries its
        // database id for the use case and later lookups.
        val stored = servers.getServerConfigurations().first().last()
        StartServer(servers)(app, stored)
        serverService = deliver(serverService, ServerService::class.java)
        stored
    }

    private fun startClient(config: ClientConfiguration): ClientConfiguration = runBlocking {
        clients.insertClientConfiguration(config)
        val stored = clients.getClientConfigurations().first().last()
        StartClient(clients)(app, stored)
        clientService = deliver(clientService, ClientService::class.java)
        stored
    }

    private fun server(id: Int) = runBlocking { servers.getServerConfigurationById(id)!! }
    private fun client(id: Int) = runBlocking { clients.getClientConfigurationById(id)!! }
    /**
     * Waits until the service lists an instance with this id and the stored row also says RUNNING.
     * It returns that instance so tests can send through it and read its logs.
     */
    private fun running(id: Int) = until("server $id running") { ServerService.servers.find { it.id == id }?.takeIf { server(id).state == InstanceState.RUNNING } }
    private fun connected(id: Int) = until("client $id connected") { ClientService.clients.find { it.id == id }?.takeIf { client(id).state == InstanceState.RUNNING } }
    /**
     * The tests read id 1 for the server service's notification and id 2 for the client service's.
     */
    private fun notification(id: Int): Notification = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .let { shadowOf(it).getNotification(id) }
    private fun notificationText(id: Int) = notification(id).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()

    private fun Socket.send(text: String) = getOutputStream().run { write(text.toByteArray()); flush() }

    private fun DatagramSocket.receiveText(): Pair<String, DatagramPacket> =
        DatagramPacket(ByteArray(256), 256).also { receive(it) }.let { String(it.data, 0, it.length) to it }

    @After
    fun stopEverything() {
        open.forEach { it.close() }
        // The stop-all intent is passed straight to onStartCommand, bypassing the queue, before
        // the controller destroys the service.
        serverService?.apply { get().onStartCommand(android.content.Intent(ServerService.ACTION_STOP_ALL), 0, ++startId) }?.destroy()
        clientService?.apply { get().onStartCommand(android.content.Intent(ClientService.ACTION_STOP_ALL), 0, ++startId) }?.destroy()
        db.close()
    }

    @Test
    fun tcpServerTalksWithPeersInLfAndCrlf() {
        val port = freePort()
        val config = startServer(ServerConfiguration("Echo", port, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        val server = running(config.id!!)
        // A running server puts the service in the foreground with a notification.
        assertTrue(shadowOf(serverService!!.get()).lastForegroundNotification != null)
        val a = Socket("127.0.0.1", port).closedAfter().apply { soTimeout = 5000 }
        val b = Socket("127.0.0.1", port).closedAfter().apply { soTimeout = 5000 }
        // Both peers must be counted before the notification check, or the text would still show
        // fewer clients.
        until("two peers") { server.connectedClients() == 2 }
        until("notification lists them") { notificationText(1).contains("Server running on port $port\nConnected clients: 2") }

        a.send("hello\n")
        // Peer a ends its line with LF and b with CRLF. Both are expected in the log without the
        // terminator and prefixed with the peer address.
        b.send("there\r\n")
        until("lines logged") { server.instanceLogs.containsAll(listOf("[127.0.0.1]: hello", "[127.0.0.1]: there")) }
        // send() appends the server's current terminator: LF here, then CRLF once
        // setTerminationFlag has run.
        runBlocking { server.send("hi") }
        assertEquals("hi\n", a.line())
        assertEquals("hi\n", b.line())
        runBlocking { server.setTerminationFlag(TerminationFlag.CRLF); server.send("yo") }
        assertEquals("yo\r\n", a.line())
        assertEquals("yo\r\n", b.line())
        // The flag change is also written to the stored configuration, not only to the running
        // instance.
        assertEquals(TerminationFlag.CRLF, server(config.id!!).terminationFlag)

        // The card's stop button: the only server stops, and the service with it.
        StopServer(servers)(app, server(config.id!!))
        // The stop use case issues an intent like the start did, so it must be delivered for the
        // service to act on it.
        serverService = deliver(serverService, ServerService::class.java)
        until("stopped") { ServerService.servers.isEmpty() && server(config.id!!).state == InstanceState.STOPPED }
        // read() returning -1 is end of stream: stopping the server closed the peer's connection.
        assertEquals(-1, a.getInputStream().read())
        // With its only server stopped, the service is expected to stop itself.
        assertTrue(shadowOf(serverService!!.get()).isStoppedBySelf)
    }

    @Test
    fun udpServerExchangesDatagramsAndRunsItsRules() {
        val port = freePort()
        val rules = mutableListOf(Rule("^ping$", "pong \$message", ResponseType.Sender))
        val config = startServer(ServerConfiguration("Udp", port, Protocol.UDP, InstanceState.STOPPED, rules = rules, terminationFlag = TerminationFlag.LF))
        val server = running(config.id!!)
        val peer = DatagramSocket().closedAfter().apply { soTimeout = 5000 }
        val to = InetAddress.getByName("127.0.0.1")
        peer.send(DatagramPacket("hello".toByteArray(), 5, to, port))
        until("datagram logged") { server.instanceLogs.contains("[127.0.0.1]: hello") }
        // UDP has no connection, so the peer is counted once the server has received a datagram
        // from it.
        until("notification counts the peer") { notificationText(1).contains("Connected clients: 1") }
        runBlocking { server.send("news") }
        // The server sends to the peer it has heard from, and the datagram arrives without any
        // terminator even though the flag is LF.
        assertEquals("news", peer.receiveText().first)
        peer.send(DatagramPacket("ping".toByteArray(), 4, to, port))
        // The rule ^ping$ matches the whole datagram and its response replaces $message with the
        // received text, giving "pong ping". The reply goes back to the sender only.
        assertEquals("pong ping", peer.receiveText().first)
    }

    @Test
    fun tcpAndUdpClientsTalkToLoopbackPeers() {
        val tcpPeer = ServerSocket(0).closedAfter()
        val udpPeer = DatagramSocket(0).closedAfter().apply { soTimeout = 5000 }
        val rules = mutableListOf(Rule("^ping$", "pong \$message", ResponseType.Alle))
        val tcpConfig = startClient(ClientConfiguration("Tcp", "127.0.0.1", tcpPeer.localPort, Protocol.TCP, InstanceState.STOPPED, rules = rules, terminationFlag = TerminationFlag.CRLF))
        // The TCP client connects while handling its start command, so accept() returns once
        // deliver() has run.
        val accepted = tcpPeer.accept().closedAfter().apply { soTimeout = 5000 }
        val tcp = connected(tcpConfig.id!!)
        val udpConfig = startClient(ClientConfiguration("Udp", "127.0.0.1", udpPeer.localPort, Protocol.UDP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        val udp = connected(udpConfig.id!!)
        // A single client notification lists both clients, each line starting with the client's
        // title.
        until("notification lists both") { notificationText(2).let { it.contains("Tcp: connected to 127.0.0.1:${tcpPeer.localPort}") && it.contains("Udp: ") } }

        accepted.send("welcome\n")
        // The peer's LF-terminated line is logged with the [Server] prefix; the client's CRLF flag
        // only governs what it sends.
        until("line logged") { tcp.instanceLogs.contains("[Server]: welcome") }
        runBlocking { tcp.send("hi") }
        assertEquals("hi\r\n", accepted.line())
        accepted.send("ping\n")
        // On a client, a rule with ResponseType.Alle answers the connected server, and the reply
        // ends with the client's CRLF terminator.
        assertEquals("pong ping\r\n", accepted.line())

        runBlocking { udp.send("hello") }
        // The packet is kept so the reply can be sent back to the client's own socket address.
        val (text, packet) = udpPeer.receiveText()
        assertEquals("hello", text)
        udpPeer.send(DatagramPacket("back".toByteArray(), 4, packet.socketAddress))
        until("datagram logged") { udp.instanceLogs.contains("[Server]: back") }

        // Stopping one of two clients keeps the service and refreshes its notification.
        runBlocking { StopClient(clients)(app, client(tcpConfig.id!!)) }
        clientService = deliver(clientService, ClientService::class.java)
        // One client remains, so the service keeps running and rewrites its notification without
        // the stopped client's line.
        until("tcp client stopped") { ClientService.clients.size == 1 && !notificationText(2).contains("Tcp: ") }
        assertEquals(InstanceState.STOPPED, client(tcpConfig.id!!).state)
        // End of stream on the peer side shows the stopped client closed its TCP connection.
        assertEquals(-1, accepted.getInputStream().read())
    }

    @Test
    fun stopAllFromTheNotificationsStopsEveryServerAndClient() {
        val port = freePort()
        val tcp = startServer(ServerConfiguration("Tcp", port, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        val udp = startServer(ServerConfiguration("Udp", freePort(), Protocol.UDP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        running(tcp.id!!); running(udp.id!!)
        val peer = ServerSocket(0).closedAfter()
        val clientConfig = startClient(ClientConfiguration("Client", "127.0.0.1", peer.localPort, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        connected(clientConfig.id!!)

        until("server notification") { notificationText(1).contains("Server running on port $port") }
        // Each notification has one action. Sending its PendingIntent queues a service intent that
        // deliver() then hands to the service.
        notification(1).actions.single().actionIntent.send()
        serverService = deliver(serverService, ServerService::class.java)
        until("servers stopped") { ServerService.servers.isEmpty() && listOf(tcp, udp).all { server(it.id!!).state == InstanceState.STOPPED } }
        // With every server stopped through the action, the server service is expected to stop
        // itself.
        assertTrue(shadowOf(serverService!!.get()).isStoppedBySelf)

        // The client notification's own action stops the clients independently of the servers.
        notification(2).actions.single().actionIntent.send()
        clientService = deliver(clientService, ClientService::class.java)
        until("clients stopped") { ClientService.clients.isEmpty() && client(clientConfig.id!!).state == InstanceState.STOPPED }
        assertTrue(shadowOf(clientService!!.get()).isStoppedBySelf)
    }

    @Test
    fun portInUseRefusedConnectionAndUnknownHostShowTheErrorAndStayStopped() {
        // This socket keeps the port bound, so the server's own bind fails.
        val taken = ServerSocket(0).closedAfter()
        val server = startServer(ServerConfiguration("Taken", taken.localPort, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        // takeIf turns an empty list into null, so polling continues until an error has been
        // stored.
        until("server error") { server(server.id!!).errors.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("The server could not be started."), server(server.id!!).errors)
        // A server that failed to start is expected to leave the service's instance list.
        until("server stopped") { ServerService.servers.isEmpty() }
        assertEquals(InstanceState.STOPPED, server(server.id!!).state)

        // freePort() released the port again, so nothing listens there and the connection is
        // refused.
        val closedPort = freePort()
        val refused = startClient(ClientConfiguration("Refused", "127.0.0.1", closedPort, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        until("refused error") { client(refused.id!!).errors.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Could not connect to 127.0.0.1:$closedPort."), client(refused.id!!).errors)

        // A name the resolver refuses by itself, so the test asks no name server.
        val unknown = startClient(ClientConfiguration("Unknown", "[no-such-host]", 7, Protocol.UDP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF))
        until("unknown host error") { client(unknown.id!!).errors.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Could not connect to [no-such-host]:7: unknown host."), client(unknown.id!!).errors)
        // Both failed clients are expected to leave the live list, and their stored state stays
        // STOPPED.
        until("clients stopped") { ClientService.clients.isEmpty() }
        assertEquals(listOf(InstanceState.STOPPED, InstanceState.STOPPED), listOf(client(refused.id!!).state, client(unknown.id!!).state))
    }
}

package ralnera.steffenrvs.ralnera.feature_note.presentation

import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import ralnera.steffenrvs.ralnera.ComposeDriver
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.net.Socket

/**
 * A running TCP server "Echo" (id 1, LF) on a free port, and the app opened on its logs screen
 * the way a user gets there: the server runs, then its card's logs button is tapped.
 */
abstract class RunningEchoServerTest {
    protected lateinit var controller: ActivityController<MainActivity>
    protected lateinit var ui: ComposeDriver
    protected lateinit var service: ServerService
    protected val port = ServerSocket(0).use { it.localPort }

    protected fun stored() = runBlocking { service.serverConfigurationRepository.getServerConfigurationById(1)!! }

    protected fun openLogs() {
        ui.waitFor("overview card") { ui.has("Echo") }
        ui.click("show logs")
        ui.waitFor("logs screen") { ui.has("Server started.") }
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
        ui = ComposeDriver(controller.get())
        ui.waitFor("server running") { ServerService.servers.isNotEmpty() }
        openLogs()
    }

    @After
    fun stopServer() {
        service.onStartCommand(Intent(ServerService.ACTION_STOP_ALL), 0, 2)
        ui.waitFor("stopped") { stored().state == InstanceState.STOPPED }
        ui.finish(controller)
    }
}

/** The bytes up to and including the next "\n", so the line ending can be checked. */
fun Socket.line(): String {
    val bytes = ByteArrayOutputStream()
    while (true) {
        val b = getInputStream().read()
        if (b < 0) break
        bytes.write(b)
        if (b == '\n'.code) break
    }
    return bytes.toString()
}

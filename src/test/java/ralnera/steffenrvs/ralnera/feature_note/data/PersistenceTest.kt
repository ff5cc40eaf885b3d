/*
 * Checks the Room database as the app's own providers build it. The first test writes server and
 * client configurations through the repositories. It then edits them by saving again under the
 * same id, changes single fields through their dedicated updates and deletes them. The second test
 * writes a version-1 database by hand from the exported schema file and expects opening it to
 * reach version 4 with the rows kept and the old columns renamed or dropped. Flows are read with
 * first(), which takes one snapshot instead of collecting, and each test closes the database at
 * its end.
 */
package ralnera.steffenrvs.ralnera.feature_note.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralnera.steffenrvs.ralnera.di.AppModule
import ralnera.steffenrvs.ralnera.feature_note.data.data_source.TcpUdpDatabase
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import java.io.File

/** T2/T3 persistence: the database as AppModule builds it, and the auto-migrations 1→4. */
@RunWith(RobolectricTestRunner::class)
class PersistenceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The app's own providers: one JSON parser, the three list converters, the database. */
    private fun openDatabase(): TcpUdpDatabase {
        val json = AppModule.provideJsonParser()
        // The database is opened under TcpUdpDatabase.DATABASE_NAME in the app's database path, so
        // the migration test can leave a file there before calling this and have Room open and
        // upgrade it.
        return AppModule.provideTcpUdpDatabase(
            app, AppModule.provideStringListConverter(json),
            AppModule.provideShortcutListConverter(json), AppModule.provideRuleListConverter(json)
        )
    }

    @Test
    fun serversAndClientsAreInsertedEditedAndDeleted() = runBlocking {
        val db = openDatabase()
        val strings = AppModule.provideStringListConverter(AppModule.provideJsonParser())
        val servers = AppModule.provideServerConfigurationRepository(db, strings)
        val clients = AppModule.provideClientConfigurationRepository(db, strings)

        // The dollar is escaped so the response keeps the literal $message placeholder instead of
        // a Kotlin template. The whole Rule is compared after reading back, so the JSON round trip
        // must keep all three fields.
        val rule = Rule("^ping$", "pong \$message", ResponseType.Sender)
        // No id is given, so the database assigns one; the test reads it back from the stored row
        // instead of assuming a value.
        servers.insertServerConfiguration(
            ServerConfiguration("Echo", 5001, Protocol.TCP, InstanceState.STOPPED, terminationFlag = TerminationFlag.LF,
                rules = mutableListOf(rule), shortcuts = mutableListOf(MessageShortcut("hi", "hello", true)))
        )
        clients.insertClientConfiguration(
            ClientConfiguration("Talker", "127.0.0.1", 5002, Protocol.UDP, InstanceState.STOPPED, terminationFlag = TerminationFlag.CRLF)
        )
        // single() fails on zero or on more than one row, so this also proves each insert wrote
        // exactly one configuration.
        val server = servers.getServerConfigurations().first().single()
        val client = clients.getClientConfigurations().first().single()
        assertEquals(listOf(rule), server.rules)
        assertEquals(ResponseType.Sender, server.rules[0].responseType)
        assertEquals("hello", server.shortcuts[0].value)
        assertEquals(Protocol.UDP, client.protocol)
        // A lookup of an id with no row returns null instead of throwing.
        assertNull(servers.getServerConfigurationById(99))
        assertNull(clients.getClientConfigurationById(99))

        // Saving an edited configuration (same id) replaces the stored row.
        servers.insertServerConfiguration(server.copy(title = "Echo 2", port = 5003, errors = mutableListOf("failed")))
        clients.insertClientConfiguration(client.copy(ip = "10.0.0.1", state = InstanceState.RUNNING))
        // copy() kept the database id, so the insert above overwrote the row; the !! relies on
        // rows read back always carrying their id.
        val edited = servers.getServerConfigurationById(server.id!!)!!
        // The port is turned into text so all three values fit in one list of strings and one
        // assertion.
        assertEquals(listOf("Echo 2", "5003", "failed"), listOf(edited.title, "${edited.port}", edited.errors.single()))
        assertEquals(listOf(rule), edited.rules)
        assertEquals("10.0.0.1", clients.getClientConfigurationById(client.id!!)!!.ip)
        // Still one server row after saving the edit, so the replace did not append a second
        // configuration.
        assertEquals(1, servers.getServerConfigurations().first().size)

        // Display settings, state, flag and logs go through their own updates.
        edited.themeColor = 0x112233; edited.fontSize = 18f; edited.messagesPrefix = false
        servers.updateServerUiConfig(edited)
        servers.updateServerState(edited.id!!, InstanceState.RUNNING)
        servers.updateTerminationFlag(edited.id!!, TerminationFlag.CRLF)
        // The count 2 and the list a, b are expected back as newMessages and logs; the timestamped
        // third list is not among the checked fields.
        servers.updateNewMessages(edited.id!!, 2, listOf("a", "b"), listOf("[t] a", "[t] b"))
        val updated = servers.getServerConfigurationById(edited.id!!)!!
        // One list comparison covers seven fields, so a failure shows all stored and expected
        // values side by side.
        assertEquals(listOf<Any?>(0x112233, 18f, false, InstanceState.RUNNING, TerminationFlag.CRLF, 2, listOf("a", "b")),
            listOf(updated.themeColor, updated.fontSize, updated.messagesPrefix, updated.state, updated.terminationFlag, updated.newMessages, updated.logs))

        servers.deleteServerConfiguration(updated)
        clients.deleteClientConfiguration(client)
        // After both deletes both lists read back empty.
        assertTrue(servers.getServerConfigurations().first().isEmpty())
        assertTrue(clients.getClientConfigurations().first().isEmpty())
        db.close()
    }

    @Test
    fun aVersionOneDatabaseIsMigratedToFour() = runBlocking {
        // Build version 1 from its schema file, as an installed old release would have left it.
        val schema = File("schemas/${TcpUdpDatabase::class.java.name}/1.json").readText()
        // parentFile!!.mkdirs() creates the databases directory, which openOrCreateDatabase does
        // not create by itself.
        val file = app.getDatabasePath(TcpUdpDatabase.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            JsonParser.parseString(schema).asJsonObject["database"].asJsonObject["entities"].asJsonArray.forEach {
                val entity = it.asJsonObject
                old.execSQL(entity["createSql"].asString.replace("\${TABLE_NAME}", entity["tableName"].asString))
            }
            // Version-1 columns include autoRestart, initRestart and textColor, which the checks
            // below expect to be gone. The rule stores its responseType as the number 2.
            old.execSQL("INSERT INTO ServerConfiguration (title, port, protocol, state, autoRestart, initRestart, errors, textColor, fontSize, showMessagePrefix, logs, fileLogs, messageShortcuts, rules, newMessages, terminationFlag, id) " +
                "VALUES ('Old server', 7001, 'UDP', 'STOPPED', 1, 0, '[]', 255, 14.0, 0, '[\"x\"]', '[]', '[]', '[{\"message\":\"a\",\"response\":\"b\",\"responseType\":2}]', 3, 'CRLF', 5)")
            old.execSQL("INSERT INTO ClientConfiguration (title, ip, port, protocol, state, errors, textColor, fontSize, showMessagePrefix, logs, fileLogs, messageShortcuts, rules, newMessages, terminationFlag, id) " +
                "VALUES ('Old client', '127.0.0.1', 7002, 'TCP', 'STOPPED', '[]', 16711680, 12.0, 1, '[]', '[]', '[]', '[]', 0, 'LF', 6)")
            // Setting the user version to 1 makes Room treat the file as an old database and
            // migrate it when opened. use{} closes this connection first, so Room opens the file
            // alone.
            old.version = 1
        }

        val db = openDatabase()
        val server = db.getServerConfigurationDao().getServerConfigurations().first().single()
        // Expected mappings: textColor 255 arrives as themeColor, showMessagePrefix 0 as false,
        // the logs JSON ["x"] as a list and 14.0 as 14f. The ids 5 and 6 are kept as written.
        assertEquals(listOf<Any?>("Old server", 7001, Protocol.UDP, 255, 14f, false, listOf("x"), 3, TerminationFlag.CRLF, 5),
            listOf(server.title, server.port, server.protocol, server.themeColor, server.fontSize, server.messagesPrefix, server.logs, server.newMessages, server.terminationFlag, server.id))
        // The rule stored with responseType 2 is expected to read back as AlleAusserSender, so the
        // rule converter must map that number to this enum value.
        assertEquals(Rule("a", "b", ResponseType.AlleAusserSender), server.rules.single())
        val client = db.getClientConfigurationDao().getClientConfigurations().first().single()
        assertEquals(listOf<Any?>("Old client", 16711680, 12f, true, 6), listOf(client.title, client.themeColor, client.fontSize, client.messagesPrefix, client.id))
        db.openHelper.readableDatabase.query("PRAGMA table_info(ServerConfiguration)").use { c ->
            val columns = generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList()
            // The display columns are expected under their new names after the migrations.
            assertTrue(columns.containsAll(listOf("serverTextColor", "serverTextSize", "serverShowMessagePrefix")))
            assertTrue(columns.none { it in listOf("autoRestart", "initRestart", "textColor") })
        }
        // The stored user version proves every migration step up to 4 ran.
        assertEquals(4, db.openHelper.readableDatabase.version)
        db.close()
    }
}

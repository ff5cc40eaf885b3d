/*
 * Room queries for ServerConfiguration rows, mirroring the client DAO. The list is a Flow that
 * emits again after writes to the table, while single-row lookups block. Each update writes only
 * the named columns of the row with the given id. updateServerState takes state before id, the
 * reverse of updateClientState, so positional arguments must follow each signature.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.data_source

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag

@Dao
interface ServerConfigurationDao {

    @Query("SELECT * FROM ServerConfiguration")
    fun getServerConfigurations(): Flow<List<ServerConfiguration>>

    /**
     * Not suspend and not a Flow, so this call blocks and must run off the main thread. Null when
     * no row has this id.
     */
    @Query("SELECT * FROM ServerConfiguration WHERE id = :id")
    fun getServerConfigurationById(id:Int): ServerConfiguration?

    @Query("UPDATE ServerConfiguration SET state = :state WHERE id = :id")
    suspend fun updateServerState(state: InstanceState, id: Int)

    @Query("UPDATE ServerConfiguration SET terminationFlag =:terminationFlag WHERE id = :id")
    suspend fun updateTerminationFlag(id: Int, terminationFlag: TerminationFlag)

    /**
     * Count and both log strings are stored in one statement; the given strings replace the stored
     * ones.
     */
    @Query("UPDATE ServerConfiguration SET newMessages =:newMessages, logs = :logs, fileLogs = :fileLogs  WHERE id = :id")
    suspend fun updateNewMessages(id: Int, newMessages:Int, logs:String, fileLogs:String)


    @Query("UPDATE ServerConfiguration SET rules = :rules WHERE id = :id")
    suspend fun updateRules(id:Int, rules:List<Rule>)


    @Query("UPDATE ServerConfiguration SET messageShortcuts = :shortcuts WHERE id = :id")
    suspend fun updateShortcuts(id:Int, shortcuts:List<MessageShortcut>)

    /**
     * id comes last here. The server-prefixed column names come from the 2 to 3 migration.
     */
    @Query("UPDATE ServerConfiguration SET serverTextColor = :textColor, serverTextSize = :fontSize, serverShowMessagePrefix =:messagesPrefix WHERE id = :id")
    suspend fun updateServerUiConfig(textColor: Int?, fontSize: Float?, messagesPrefix:Boolean, id: Int)



    /**
     * A row with the same primary key is replaced, so saving an edited configuration stores it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertServerConfiguration(serverConfiguration: ServerConfiguration)

    /**
     * The row is found by the entity's primary key, whatever the other fields hold.
     */
    @Delete
    suspend fun deleteServerConfiguration(serverConfiguration: ServerConfiguration)



}

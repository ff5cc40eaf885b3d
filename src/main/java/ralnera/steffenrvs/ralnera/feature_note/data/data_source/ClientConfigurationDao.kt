/*
 * Room queries that read and write ClientConfiguration rows. The list query returns a Flow that
 * Room emits again whenever the table changes, so writes made through the update, insert and
 * delete methods here reach its collectors. Each update method sets only the columns it names on
 * the row whose id matches. The rest of that row stays as it was, and an id with no row changes
 * nothing.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.data_source

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag

@Dao
interface ClientConfigurationDao {

    @Query("SELECT * FROM ClientConfiguration")
    fun getClientConfigurations(): Flow<List<ClientConfiguration>>

    /**
     * Not suspend and not a Flow, so this call blocks. Room rejects it on the main thread unless
     * main-thread queries are allowed. Null when no row has this id.
     */
    @Query("SELECT * FROM ClientConfiguration WHERE id = :id")
    fun getClientConfigurationById(id:Int): ClientConfiguration?

    @Query("UPDATE ClientConfiguration SET state = :state WHERE id = :id")
    suspend fun updateClientState(id: Int, state: InstanceState)

    /**
     * The message count and both log strings are written in one statement, so they change
     * together. The strings passed in replace the stored text; nothing is appended.
     */
    @Query("UPDATE ClientConfiguration SET newMessages =:newMessages, logs = :logs, fileLogs = :fileLogs  WHERE id = :id")
    suspend fun updateNewMessages(id: Int, newMessages:Int, logs:String, fileLogs:String)

    @Query("UPDATE ClientConfiguration SET terminationFlag =:terminationFlag WHERE id = :id")
    suspend fun updateTerminationFlag(id: Int, terminationFlag: TerminationFlag)


    /**
     * The whole stored list is replaced. A List cannot be stored directly, so Room uses a type
     * converter registered on the database.
     */
    @Query("UPDATE ClientConfiguration SET rules = :rules WHERE id = :id")
    suspend fun updateRules(id:Int, rules:List<Rule>)


    @Query("UPDATE ClientConfiguration SET messageShortcuts = :shortcuts WHERE id = :id")
    suspend fun updateShortcuts(id:Int, shortcuts:List<MessageShortcut>)

    /**
     * Unlike most updates here, id is the last parameter. The column names carry the client prefix
     * given by the 3 to 4 migration.
     */
    @Query("UPDATE ClientConfiguration SET clientTextColor = :textColor, clientTextSize = :fontSize, clientShowMessagePrefix =:messagesPrefix WHERE id = :id")
    suspend fun updateClientUiConfig(textColor: Int?, fontSize: Float?, messagesPrefix:Boolean, id: Int)


    /**
     * A row with the same primary key is replaced, so saving an edited configuration stores it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClientConfiguration(clientConfiguration: ClientConfiguration)

    /**
     * Room matches the row to delete by the entity's primary key only. The other fields of the
     * passed object are not compared.
     */
    @Delete
    suspend fun deleteClientConfiguration(clientConfiguration: ClientConfiguration)

}

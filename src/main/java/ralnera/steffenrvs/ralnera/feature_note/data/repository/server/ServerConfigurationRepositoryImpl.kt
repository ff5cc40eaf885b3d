/*
 * Implements ServerConfigurationRepository by forwarding each call to ServerConfigurationDao, so
 * domain code reads and writes ServerConfiguration data without touching the DAO. Reads are either
 * a Flow of all configurations or one nullable lookup by id, and writes are targeted updates keyed
 * by id. Only the by-id lookup switches to Dispatchers.IO itself, and the other suspend calls run
 * in the caller's context.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.data.data_source.ServerConfigurationDao
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.StringListConverter
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class ServerConfigurationRepositoryImpl(
    private val dao: ServerConfigurationDao,
    private val stringListConverter: StringListConverter
): ServerConfigurationRepository {
    /**
     * The DAO's Flow is returned as is, so its emissions and threading are whatever the DAO
     * provides.
     */
    override fun getServerConfigurations(): Flow<List<ServerConfiguration>> {
        return dao.getServerConfigurations()
    }

    override suspend fun getServerConfigurationById(id: Int): ServerConfiguration? {
        // Moves the lookup onto Dispatchers.IO, and a null from the DAO is returned unchanged.
        return withContext(Dispatchers.IO){
            dao.getServerConfigurationById(id = id)
        }
    }

    override suspend fun insertServerConfiguration(serverConfiguration: ServerConfiguration) {
        return dao.insertServerConfiguration(serverConfiguration = serverConfiguration)
    }

    override suspend fun updateShortcuts(id: Int, shortcuts: List<MessageShortcut>) {
        return dao.updateShortcuts(id = id, shortcuts = shortcuts)
    }

    override suspend fun updateRules(id: Int, rules: List<Rule>) {
        return dao.updateRules(id = id, rules = rules)
    }

    override suspend fun updateServerState(id: Int, state: InstanceState) {
        return dao.updateServerState(id = id, state = state)
    }

    /**
     * serverConfiguration.id must be set, because a null id makes !! throw NullPointerException
     * before the DAO is called; themeColor is passed as the DAO's textColor argument.
     */
    override suspend fun updateServerUiConfig(serverConfiguration: ServerConfiguration) {
        return dao.updateServerUiConfig(
            textColor = serverConfiguration.themeColor,
            fontSize = serverConfiguration.fontSize,
            id = serverConfiguration.id!!,
            messagesPrefix = serverConfiguration.messagesPrefix
        )
    }

    /**
     * logs and fileLogs go through stringListConverter.toJson before the DAO call, while shortcuts
     * and rules elsewhere are passed as lists.
     */
    override suspend fun updateNewMessages(id: Int, newMessages: Int, logs: List<String>, fileLogs: List<String>) {
        return dao.updateNewMessages(
            id = id,
            newMessages = newMessages,
            fileLogs = stringListConverter.toJson(fileLogs),
            logs = stringListConverter.toJson(logs )
        )
    }

    override suspend fun updateTerminationFlag(id: Int, terminationFlag: TerminationFlag) {
        return dao.updateTerminationFlag(id = id, terminationFlag = terminationFlag)
    }

    override suspend fun deleteServerConfiguration(serverConfiguration: ServerConfiguration) {
        return dao.deleteServerConfiguration(serverConfiguration = serverConfiguration)
    }
}

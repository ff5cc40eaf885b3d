/*
 * Forwards reads and writes of client configurations to the DAO, adding little logic of its own.
 * Only the lookup by id is moved onto the IO dispatcher; every other method runs the DAO call in
 * the caller's coroutine context. Log lists are turned into JSON strings through the converter
 * before storage, and the UI update pulls its fields out of a whole configuration object.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.data.data_source.ClientConfigurationDao
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.StringListConverter
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class ClientConfigurationRepositoryImpl(
    private val dao: ClientConfigurationDao,
    private val stringListConverter: StringListConverter
) : ClientConfigurationRepository {
    override fun getClientConfigurations(): Flow<List<ClientConfiguration>> {
        // Hands back the DAO's Flow unchanged, so collectors see whatever the DAO emits with no
        // mapping or dispatcher change here.
        return dao.getClientConfigurations()
    }

    override suspend fun getClientConfigurationById(id: Int): ClientConfiguration? {
        // Wrapping the call in Dispatchers.IO keeps the lookup off the caller's thread, and the
        // nullable DAO result is returned as is.
        return withContext(Dispatchers.IO) {
            return@withContext dao.getClientConfigurationById(id)
        }

    }

    override suspend fun insertClientConfiguration(clientConfiguration: ClientConfiguration) {
        dao.insertClientConfiguration(clientConfiguration)
    }

    override suspend fun updateShortcuts(id: Int, shortcuts: List<MessageShortcut>) {
        dao.updateShortcuts(id, shortcuts)
    }

    override suspend fun updateRules(id: Int, rules: List<Rule>) {
        dao.updateRules(id, rules)
    }


    override suspend fun updateClientState(id: Int, state: InstanceState) {
        dao.updateClientState(id, state)
    }

    override suspend fun updateClientUiConfig(clientConfiguration: ClientConfiguration) {
        // Only three UI fields are written, with themeColor passed as textColor, and the !! on id
        // throws NullPointerException when the configuration's id is null.
        dao.updateClientUiConfig(
            textColor = clientConfiguration.themeColor,
            fontSize = clientConfiguration.fontSize,
            messagesPrefix = clientConfiguration.messagesPrefix,
            id = clientConfiguration.id!!
        )
    }

    override suspend fun updateNewMessages(
        id: Int,
        newMessages: Int,
        logs: List<String>,
        fileLogs: List<String>
    ) {

        // Arguments are positional, so the order of id, count, logs and fileLogs must match the
        // DAO signature.
        dao.updateNewMessages(
            id,
            newMessages,
            stringListConverter.toJson(logs),
            stringListConverter.toJson(fileLogs)
        )

    }

    override suspend fun updateTerminationFlag(id: Int, terminationFlag: TerminationFlag) {
        dao.updateTerminationFlag(id, terminationFlag)
    }

    override suspend fun deleteClientConfiguration(clientConfiguration: ClientConfiguration) {
        dao.deleteClientConfiguration(clientConfiguration)
    }
}

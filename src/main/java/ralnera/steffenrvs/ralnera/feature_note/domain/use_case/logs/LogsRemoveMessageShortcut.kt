/*
 * Removes one message shortcut from a log view entity and from the configuration stored behind it.
 * The shortcut is first taken off the live entity. Then the server or client configuration that
 * matches the entity's type and id is loaded and has the shortcut removed from its list. Only that
 * list is persisted, through updateShortcuts, rather than re-inserting the whole configuration as
 * clearing logs does.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class LogsRemoveMessageShortcut(
    private val serverConfigurationRepository: ServerConfigurationRepository,
    private val clientConfigurationRepository: ClientConfigurationRepository
) {

    /**
     * A null entity or a null shortcut does nothing: there is nothing to remove.
     */
    suspend operator fun invoke(shortcut: MessageShortcut?, logViewEntity: LogViewEntity?) {
        if (logViewEntity == null || shortcut == null) {
            return
        }

        // The live entity changes even if the stored configuration below is missing or the entity
        // matches no branch, since the when has no else.
        logViewEntity.removeInstanceShortcut(shortcut)
        when (logViewEntity) {
            is ServerConfiguration -> {
                // remove drops one element equal to the shortcut; if none matches, the unchanged
                // list is still written back.
                serverConfigurationRepository.getServerConfigurationById(logViewEntity.id!!)?.also { configuration ->
                    configuration.shortcuts.remove(shortcut)
                    // The id is taken from the loaded configuration and must be non-null in
                    // storage, or the !! throws.
                    serverConfigurationRepository.updateShortcuts(configuration.id!!, configuration.shortcuts)
                }
            }
            is Server<*> -> {
                // A Server is looked up by its own id, which needs no !! here.
                serverConfigurationRepository.getServerConfigurationById(logViewEntity.id)?.also { configuration ->
                    configuration.shortcuts.remove(shortcut)
                    serverConfigurationRepository.updateShortcuts(configuration.id!!, configuration.shortcuts)
                }
            }
            is ClientConfiguration -> {
                clientConfigurationRepository.getClientConfigurationById(logViewEntity.id!!)?.also { configuration ->
                    configuration.shortcuts.remove(shortcut)
                    clientConfigurationRepository.updateShortcuts(configuration.id!!, configuration.shortcuts)
                }
            }
            is Client -> {
                clientConfigurationRepository.getClientConfigurationById(logViewEntity.id)?.also { configuration ->
                    configuration.shortcuts.remove(shortcut)
                    clientConfigurationRepository.updateShortcuts(configuration.id!!, configuration.shortcuts)
                }
            }
        }
    }
}

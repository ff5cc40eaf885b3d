/*
 * Adds a message shortcut to the log view entity it is given and persists it to the matching
 * stored configuration. The shortcut is first added to the entity in memory. The entity's type
 * then picks the repository: server configurations and servers go to the server repository, client
 * configurations and clients to the client one. Each branch reloads the stored configuration by
 * id, appends the shortcut to its list and writes the whole list back.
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

class LogsAddMessageShortcut(
    private val serverConfigurationRepository : ServerConfigurationRepository,
    private val clientConfigurationRepository : ClientConfigurationRepository
) {
    suspend operator fun invoke(shortcut: MessageShortcut, logViewEntity: LogViewEntity?) {
        if(logViewEntity == null) {
            return
        }
        // This in-memory add comes before any lookup, so the shortcut stays only on the passed
        // entity if the stored configuration is missing or the entity matches none of the four
        // types.
        logViewEntity.addInstanceShortcut(shortcut)
        if(logViewEntity is ServerConfiguration) {
            // This id is nullable, so a configuration with a null id throws NullPointerException
            // here.
            val configuration = serverConfigurationRepository.getServerConfigurationById(logViewEntity.id!!)
            if (configuration == null) {
                return
            }
            // The shortcut is appended to the freshly loaded list with no duplicate check, and the
            // whole list is then written back.
            configuration.shortcuts.add(shortcut)
            val shortcutList = configuration.shortcuts
            serverConfigurationRepository.updateShortcuts(id = configuration.id!!, shortcutList)
        } else if(logViewEntity is Server<*>) {
            val configuration = serverConfigurationRepository.getServerConfigurationById(logViewEntity.id)
            if (configuration == null) {
                return
            }
            configuration.shortcuts.add(shortcut)
            val shortcutList = configuration.shortcuts
            serverConfigurationRepository.updateShortcuts(id = configuration.id!!, shortcutList)
        } else if(logViewEntity is ClientConfiguration) {
            val configuration = clientConfigurationRepository.getClientConfigurationById(logViewEntity.id!!)
            if (configuration == null) {
                return
            }
            configuration.shortcuts.add(shortcut)
            val shortcutList = configuration.shortcuts
            clientConfigurationRepository.updateShortcuts(id = configuration.id!!, shortcutList)
        } else  if(logViewEntity is Client) {
            val configuration = clientConfigurationRepository.getClientConfigurationById(logViewEntity.id)
            if (configuration == null) {
                return
            }
            configuration.shortcuts.add(shortcut)
            val shortcutList = configuration.shortcuts
            clientConfigurationRepository.updateShortcuts(id = configuration.id!!, shortcutList)
        }
    }
}

/*
 * Adds a rule to a log-view entity in memory and to the stored configuration behind it. invoke
 * first changes the entity itself, then picks a repository by the entity's runtime type: servers
 * and server configurations use the server repository, and clients and client configurations use
 * the client repository. Each branch reloads the stored configuration by id, appends the rule to
 * its rules and writes the whole list back with updateRules. A null entity changes nothing. If no
 * stored configuration is found, or the type matches no branch, only the in-memory entity changes.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class AddRule(
    private val serverConfigurationRepository: ServerConfigurationRepository,
    private val clientConfigurationRepository: ClientConfigurationRepository
) {
    suspend operator fun invoke(rule: Rule, logViewEntity: LogViewEntity?) {
        // With no entity selected, return before touching either memory or storage.
        logViewEntity ?: return
        // The in-memory change happens first and stays even if a lookup below returns early.
        logViewEntity.addInstanceRule(rule)
        when (logViewEntity) {
            is Server<*> -> {
                // A Server's id is used directly; if no stored configuration has that id, nothing
                // is written.
                val serverConfiguration =
                    serverConfigurationRepository.getServerConfigurationById(logViewEntity.id)
                        ?: return
                serverConfiguration.rules.add(rule)
                // updateRules receives the full list for this id, which is why the stored
                // configuration is loaded and extended rather than writing just the new rule.
                serverConfigurationRepository.updateRules(
                    serverConfiguration.id!!,
                    serverConfiguration.rules
                )
            }
            is ServerConfiguration -> {
                // Here the entity is itself a configuration, so its id must already be set.
                val serverConfiguration =
                    serverConfigurationRepository.getServerConfigurationById(logViewEntity.id!!)
                        ?: return
                serverConfiguration.rules.add(rule)
                serverConfigurationRepository.updateRules(
                    serverConfiguration.id!!,
                    serverConfiguration.rules
                )
            }
            is Client -> {
                // Same lookup and write as the server branches, but through the client repository.
                val clientConfiguration =
                    clientConfigurationRepository.getClientConfigurationById(logViewEntity.id)
                        ?: return
                clientConfiguration.rules.add(rule)
                clientConfigurationRepository.updateRules(
                    clientConfiguration.id!!,
                    clientConfiguration.rules
                )
            }
            is ClientConfiguration -> {
                val clientConfiguration =
                    clientConfigurationRepository.getClientConfigurationById(logViewEntity.id!!)
                        ?: return
                clientConfiguration.rules.add(rule)
                clientConfigurationRepository.updateRules(
                    clientConfiguration.id!!,
                    clientConfiguration.rules
                )
            }
            else -> {}
        }
    }
}

/*
 * Removes a rule from a log-view entity in memory and from the stored configuration behind it, in
 * the same way AddRule adds one. invoke first calls removeInstanceRule on the entity. It then
 * chooses the server or client repository by the entity's runtime type and reloads the
 * configuration by id. It removes the rule from that loaded configuration and saves the remaining
 * rules with updateRules. A null entity does nothing. A missing stored configuration, or a type
 * with no branch, leaves storage unchanged.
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

class RemoveRule(
    private val serverConfigurationRepository: ServerConfigurationRepository,
    private val clientConfigurationRepository: ClientConfigurationRepository
) {
    suspend operator fun invoke(rule: Rule, logViewEntity: LogViewEntity?) {
        logViewEntity ?: return
        // The rule leaves the in-memory entity before any lookup, so an early return below still
        // keeps this removal.
        logViewEntity.removeInstanceRule(rule)
        when (logViewEntity) {
            is Server<*> -> {
                val configuration =
                    serverConfigurationRepository.getServerConfigurationById(logViewEntity.id)
                        ?: return
                // The loaded configuration removes the rule through its own removeInstanceRule,
                // not by editing rules directly.
                configuration.removeInstanceRule(rule)
                // The list left after removal replaces the stored rules for this id.
                serverConfigurationRepository.updateRules(configuration.id!!, configuration.rules)
            }
            is ServerConfiguration -> {
                // Here the entity is itself a configuration, so its id must already be set.
                val configuration =
                    serverConfigurationRepository.getServerConfigurationById(logViewEntity.id!!)
                        ?: return
                configuration.removeInstanceRule(rule)
                serverConfigurationRepository.updateRules(configuration.id!!, configuration.rules)
            }
            is Client -> {
                // Same steps as the server branches, but through the client repository.
                val configuration =
                    clientConfigurationRepository.getClientConfigurationById(logViewEntity.id)
                        ?: return
                configuration.removeInstanceRule(rule)
                clientConfigurationRepository.updateRules(configuration.id!!, configuration.rules)
            }
            is ClientConfiguration -> {
                val configuration =
                    clientConfigurationRepository.getClientConfigurationById(logViewEntity.id!!)
                        ?: return
                configuration.removeInstanceRule(rule)
                clientConfigurationRepository.updateRules(configuration.id!!, configuration.rules)
            }
        }
    }
}

/*
 * Bundles the rule use cases, adding and removing, into one holder.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules

data class RulesUseCases(
    val addRule: AddRule,
    val removeRule: RemoveRule
)

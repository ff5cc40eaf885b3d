/*
 * Navigates to the rules page, appending the view model's current type and id as path segments, so
 * type A with id 5 gives route "/A/5".
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.navigation.NavController
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.Page

class NavigateToRules(
    private val navController: NavController,
    private val viewModel: LogsViewModel
): () -> Unit {
    override fun invoke() = navController.navigate(
        route = Page.Rules.route + "/${viewModel.type.value}/${viewModel.id.value}",
        builder = NavigateOptions
    )
}

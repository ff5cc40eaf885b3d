/*
 * Defines the fixed set of navigation destinations. Each pairs a string resource id for its title
 * with a route string, plus an optional vector icon or drawable resource id.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.ui.graphics.vector.ImageVector
import ralnera.steffenrvs.ralnera.R

sealed class Page(
    val name: Int,
    val route: String,
    val icon: ImageVector? = null,
    val resource: Int? = null
) {
    object Client: Page(
        name=R.string.page_title_create_client,
        route="client",
        icon=null,
        resource=R.drawable.client_24
    )
    /**
     * No icon or resource is given, so both stay null; the same holds for ChangeServer, Logs and
     * Rules.
     */
    object ChangeClient: Page(
        name=R.string.page_title_edit_client,
        route="change_client"
    )

    object Server: Page(
        name=R.string.page_title_create_server,
        route="server",
        icon=null,
        resource=R.drawable.server_24
    )
    object ChangeServer: Page(
        name=R.string.page_title_edit_server,
        route="change_server"
    )

    /**
     * The only destination with a vector icon; its route is "home".
     */
    object Overview: Page(
        name=R.string.page_title_overview,
        route="home",
        icon=Icons.Outlined.Home
    )

    object Logs: Page(
        name=R.string.page_title_logs,
        route="logs"
    )

    object Rules: Page(
        name=R.string.page_title_rules,
        route="rules"
    )
}

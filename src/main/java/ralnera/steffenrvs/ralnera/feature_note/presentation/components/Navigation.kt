/*
 * Connects the app's screens to route strings and offers two interchangeable controls, a side rail
 * and a bottom bar, for moving between the three top-level pages. NavigationGraph registers each
 * destination inside a NavHost that starts on the overview. Both controls read the current back
 * stack entry as Compose state, so the highlighted item follows every navigation. A tap on either
 * control goes through the shared navigate function.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import ralnera.steffenrvs.ralnera.feature_note.presentation.change_client.ChangeClientScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.change_server.ChangeServerScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.create_client.CreateClientScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.create_server.CreateServerScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.logs.LogsScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.OverviewScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.rules.RulesScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenSize

/**
 * Only these pages get rail or bar items; the edit, logs and rules screens are reached by route
 * strings, not through these controls.
 */
private val navItems = listOf(Page.Overview, Page.Server, Page.Client)

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun NavigationGraph(
    paddingValues: PaddingValues = PaddingValues(0.dp),
    navController: NavHostController,
    mainViewModel: MainViewModel,
    screenSize: ScreenSize
) {
    // The caller's padding goes on the NavHost once, so every destination gets the same inset; the
    // default adds none.
    NavHost(
        navController = navController,
        startDestination = Page.Overview.route,
        modifier = Modifier.padding(paddingValues)
    ) {
        composable(route = Page.Overview.route) {
            // Not scrollable: the overview scrolls its own list below the IP card.
            PageContext(scrollable = false) {
                OverviewScreen(navController = navController, mainViewModel = mainViewModel, screenSize = screenSize)
            }
        }
        composable(route = Page.Server.route) {
            CreateServerScreen(navController = navController)
        }
        // "{id}" is a required path segment, so this destination only matches the base route
        // followed by one more segment, such as the base route plus "/5"; the bare base route does
        // not match it.
        composable(route = Page.ChangeServer.route + "/{id}") {
            ChangeServerScreen(navController = navController)
        }
        composable(route = Page.Client.route) {
            CreateClientScreen(navController = navController)
        }
        composable(route = Page.ChangeClient.route + "/{id}") {
            ChangeClientScreen(navController = navController)
        }
        // Both segments are required and ordered: type comes first, then id.
        composable(route = Page.Logs.route + "/{type}/{id}") {
            LogsScreen(navController = navController)
        }
        composable(route = Page.Rules.route + "/{type}/{id}") {
            RulesScreen(navController = navController)
        }
    }
}


@Composable
fun RvS_NavigationRail(
    navController: NavController,
) {
    // This is the route pattern, such as the change-server route with "/{id}", so on any non-tab
    // screen no item matches and none is highlighted; before the first entry exists it is null and
    // again nothing is selected.
    val currentRoute =
        navController.currentBackStackEntryAsState().value?.destination?.route

    NavigationRail {
        navItems.forEach { page ->
            NavigationRailItem(
                selected = page.route == currentRoute,
                onClick = { navigate(navController, page = page) },
                icon = { PageIcon(page) },
                label = { Text(text = stringResource(page.name)) }
            )
        }
    }
}


@Composable
fun RvS_NavigationBar(
    navController: NavController,
) {
    // Reads the same state as the rail, so both controls always agree on the selected page.
    val currentRoute =
        navController.currentBackStackEntryAsState().value?.destination?.route

    NavigationBar {
        navItems.forEach { page ->
            NavigationBarItem(
                selected = page.route == currentRoute,
                onClick = { navigate(navController, page = page) },
                icon = { PageIcon(page) },
                label = { Text(text = stringResource(page.name)) }
            )
        }
    }
}


// A page shows its drawable when it has one, otherwise its built-in icon.
@Composable
private fun PageIcon(page: Page) {
    if (page.resource != null) {
        Icon(painter = painterResource(page.resource), contentDescription = null)
    } else {
        // Every page in navItems must define a resource or an icon, or the !! throws here.
        Icon(imageVector = page.icon!!, contentDescription = null)
    }
}


// Pops back to the start destination so switching tabs doesn't grow the back stack.
fun navigate(
    navController: NavController,
    page: Page
) {
    navController.navigate(page.route) {
        // After Overview, then Server, then Client, the stack holds Overview and Client, and
        // Server's state is kept for later; if the graph has no start route, nothing is popped.
        navController.graph.startDestinationRoute?.let { route ->
            popUpTo(route) {
                saveState = true
            }
        }
        // Tapping the page already on top does not push a second copy.
        launchSingleTop = true
        // Brings back the state saved by popUpTo when a tab is reopened.
        restoreState = true
    }
}

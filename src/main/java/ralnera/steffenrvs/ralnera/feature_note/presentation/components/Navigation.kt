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
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.OverviewScreen
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenSize

/**
 * Only these three pages appear in the bar and rail; the other destinations are reached by
 * navigating with arguments.
 */
private val navItems = listOf(Page.Overview, Page.Server, Page.Client)

@Composable
fun NavigationGraph(
    paddingValues: PaddingValues = PaddingValues(0.dp),
    navController: NavHostController,
    mainViewModel: MainViewModel,
    screenSize: ScreenSize
) {
    NavHost(
        navController = navController,
        startDestination = Page.Overview.route,
        modifier = Modifier.padding(paddingValues)
    ) {
        composable(route = Page.Overview.route) {
            PageContext {
                OverviewScreen(navController = navController, mainViewModel = mainViewModel, screenSize = screenSize)
            }
        }
        composable(route = Page.Server.route) {
            ServerScreen(navController = navController)
        }
        // Destinations that take arguments register their route with placeholders, so callers must
        // append real values; the route reported for them is that pattern, so no bar or rail item
        // shows as selected there.
        composable(route = Page.ChangeServer.route + "/{id}") {
            ChangeServerScreen(navController = navController)
        }
        composable(route = Page.Client.route) {
            ClientScreen(navController = navController)
        }
        composable(route = Page.ChangeClient.route + "/{id}") {
            ChangeClientScreen(navController = navController)
        }
        composable(route = Page.Logs.route + "/{type}/{id}") {
            LogsScreen(navController = navController)
        }
        composable(route = Page.Rules.route + "/{type}/{id}") {
            TrafficRulesScreen(navController = navController)
        }
    }
}


@Composable
fun RvS_NavigationRail(
    navController: NavController,
) {
    // This is null until the graph has an entry, and then no item is selected.
    val currentRoute =
        navController.currentBackStackEntryAsState().value?.destination?.route

    NavigationRail {
        navItems.forEach { page ->
            NavigationRailItem(
                selected = page.route == currentRoute,
                onClick = { navigate(navController, page = page) },
                icon = {
                    Icon(
                        painter = painterResource(page.iconId),
                        contentDescription = null,
                    )
                },
                label = { Text(text = stringResource(page.textId)) }
            )
        }
    }
}


@Composable
fun RvS_NavigationBar(
    navController: NavController,
) {
    val currentRoute =
        navController.currentBackStackEntryAsState().value?.destination?.route

    NavigationBar {
        navItems.forEach { page ->
            NavigationBarItem(
                selected = page.route == currentRoute,
                onClick = { navigate(navController, page = page) },
                icon = {
                    Icon(
                        painter = painterResource(page.iconId),
                        contentDescription = null,
                    )
                },
                label = { Text(text = stringResource(page.textId)) }
            )
        }
    }
}


// Pops back to the start destination so switching tabs doesn't grow the back stack.
fun navigate(
    navController: NavController,
    page: Page
) {
    navController.navigate(page.route) {
        // If the graph reports no start route, no pop happens and the new page is pushed onto the
        // stack as is.
        navController.graph.startDestinationRoute?.let { route ->
            popUpTo(route) {
                // This pairs with restoreState below so each tab returns to the state it was left
                // in rather than starting fresh.
                saveState = true
            }
        }
        // Tapping the tab already on top does not push a second copy of it.
        launchSingleTop = true
        restoreState = true
    }
}

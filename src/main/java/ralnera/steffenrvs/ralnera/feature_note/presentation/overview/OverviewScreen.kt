/*
 * Shows the overview of configured server and client instances together with the device's local IP
 * addresses. OverviewScreen reads its state from OverviewViewModel: the IP list, a statesChecked
 * flag, the server and client lists and the delete dialog. It sends user actions back to that
 * model as OverviewEvent values. The two per-instance composables wire card callbacks either to
 * events or to navigation. Start actions go through the notification permission check first. The
 * IP lookup runs once on a background coroutine and delivers its result through IpsLoaded.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.Page
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.CardEinstieg
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.CardIPs
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.ChessScanner
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.ClientInstance
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.DialogDeleteInstance
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.ServerInstance
import ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components.WerbungEntfernen
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenSize
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.ScreenType
import timber.log.Timber

/**
 * Picks the layout from the screen width class and keeps a spinner in place of the instance list
 * until the model reports its states as checked. The IP card is composed in both cases.
 */
@ExperimentalPermissionsApi
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun OverviewScreen(
    navController: NavController,
    model: OverviewViewModel = hiltViewModel(),
    mainViewModel: MainViewModel,
    screenSize: ScreenSize
) {
    // Notification permission state (Android 13+)
    var permissionState: PermissionState? = null
    // The SDK level cannot change at runtime, so this remembered call is made in the same way on
    // every recomposition. Below API 33 permissionState stays null, and
    // ensureNotificationsPermission treats null as "nothing to ask".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        permissionState = rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
    }

    // Read during composition so that the effect and the event handler have a Context, since
    // LocalContext cannot be read from inside a coroutine.
    val context = LocalContext.current
    // A constant key starts the effect once when the screen enters composition and does not
    // restart it on recomposition.
    LaunchedEffect(key1 = true) {
        // Fetch IP addresses of local Network
        fetchLocalIpAddresses {
            // This block of code will be executed asynchronously
            model.onEvent(OverviewEvent.IpsLoaded(it))
        }
        // Check if all Tasks are at needed States
        model.onEvent(OverviewEvent.CheckStates)
        // collectLatest suspends for as long as the effect lives, so the IP fetch and CheckStates
        // must be sent before it. Any call placed after this line would never run. A new event
        // cancels the handling of the previous one if that handling is still suspended.
        model.eventFlow.collectLatest { event ->
            handleUiEvent(event, context)
        }
    }
    // Cards of IPs
    CardIPs(ips = model.ips.value)

    // Before the check completes, neither the instance list nor the delete dialog is composed.
    // Only CardIPs and the progress indicator show.
    if (model.statesChecked.value) {

        // Medium and Expanded widths get a two-column lazy grid. Every other width gets a single
        // scrolling column. Items in both branches appear in the same order: the intro card, then
        // servers, then clients, then the ad-removal card.
        if (screenSize.width == ScreenType.Medium || screenSize.width == ScreenType.Expanded) {
            // Grid Layout for tablets and folded devices
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The intro card appears only when both lists are empty. One server or one client
                // is enough to hide it.
                if (model.serverInstances.value.isEmpty() && model.clientInstances.value.isEmpty()) {
                    item {
                        CardEinstieg(navController)
                    }
                }
                // Each instance is keyed by its title, so per-item composition state follows the
                // instance when the list reorders, rather than following its position.
                items(model.serverInstances.value) { instance ->
                    key(instance.title) {
                        OverviewServerInstance(
                            onEvent = model::onEvent,
                            instance = instance,
                            state = permissionState,
                            mainViewModel = mainViewModel,
                            navController = navController
                        )

                    }
                }
                items(model.clientInstances.value) { instance ->
                    key(instance.title) {
                        OverviewClientInstance(
                            onEvent = model::onEvent,
                            instance = instance,
                            state = permissionState,
                            mainViewModel = mainViewModel,
                            navController = navController
                        )
                    }
                }
                // In the grid branch only the purchase card is shown. The chess scanner is
                // composed only in the column branch.
                if (!mainViewModel.areAdvertisementsRemoved().value) {
                    item {
                        // The purchase callback does nothing while billingService holds null,
                        // because of the safe call.
                        WerbungEntfernen(mainViewModel.productRemoveAdvertisement) { activity, product ->
                            mainViewModel.billingService.value?.initiatePurchase(activity = activity, product = product)
                        }
                    }
                }
            }

        } else {

            // Unlike the grid, this Column composes every instance at once. It scrolls as a whole
            // through the remembered scroll state.
            Column(
                modifier = Modifier.verticalScroll(
                    state = rememberScrollState()
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Wenn keine Instances # Empfehlungen: Einstieg Info Card
                if (model.serverInstances.value.isEmpty() && model.clientInstances.value.isEmpty()) {
                    CardEinstieg(navController = navController)
                }
                model.serverInstances.value.forEach { instance ->
                    key(instance.title) {
                        OverviewServerInstance(
                            onEvent = model::onEvent,
                            instance = instance,
                            state = permissionState,
                            mainViewModel = mainViewModel,
                            navController = navController
                        )
                    }
                }
                model.clientInstances.value.forEach { instance ->
                    key(instance.title) {
                        OverviewClientInstance(
                            onEvent = model::onEvent,
                            instance = instance,
                            state = permissionState,
                            mainViewModel = mainViewModel,
                            navController = navController
                        )
                    }
                }
                if (!mainViewModel.areAdvertisementsRemoved().value) {
                    WerbungEntfernen(mainViewModel.productRemoveAdvertisement) { activity, product ->
                        mainViewModel.billingService.value?.initiatePurchase(activity = activity, product = product)
                    }

                    // The chess scanner is nested inside the ads check. Once ads are removed, it
                    // is not shown even if shouldShowChessScanner returns true.
                    if (mainViewModel.shouldShowChessScanner()) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            ChessScanner(onClose = {
                                mainViewModel.hideChessScanner()
                            })
                        }
                    }
                }


            }

        }


        // Dialogs
        // After Delete Instance Click
        DialogDeleteInstance(
            shouldShowDialog = model.showDeleteDialog,
            channelName = model.instanceToDelete?.instanceTitle,
            onConfirm = model::onDeleteInstance,
            onDismiss = model::onHideDeleteDialog,
        )
    } else {
        // The Box fills the screen so that the indicator's own align modifier can place it in the
        // centre, overriding the TopStart default.
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }


}

/**
 * Adapts one ClientConfiguration card. Start is gated by the notification permission check. Stop
 * and delete are sent straight to the model as events. Logs and change open routes built from the
 * instance id, for example Page.Logs.route + "/Client/" + id.
 */
@ExperimentalPermissionsApi
@Composable
fun OverviewClientInstance(
    onEvent: (OverviewEvent) -> Unit,
    instance: ClientConfiguration,
    state: PermissionState?,
    mainViewModel: MainViewModel,
    navController: NavController
) {
    val context = LocalContext.current
    ClientInstance(
        clientConfiguration = instance,
        mainViewModel = mainViewModel,
        onClientStart = { clientConfiguration ->
            ensureNotificationsPermission(context, state) {
                // The composition's Context is carried inside the event, so the model receives it
                // only when the permission check lets the start proceed.
                onEvent(OverviewEvent.StartClientInstance(context, clientConfiguration))
            }
        },
        onClientStop = { onEvent(OverviewEvent.StopClientInstance(context, it)) },
        onClientLogs = {
            // The ad, when one is shown, covers the logs that open behind it.
            if (mainViewModel.canShowInterstitial()) {
                // Show ad and grant access to logs.
                mainViewModel.showInterstitial()
            }
            // Everything above the start destination is popped (its state saved), so back returns
            // there and repeated clicks do not grow the back stack.
            navController.navigate(
                route = Page.Logs.route + "/Client" + "/" + it.id,
                builder = ClientInstanceNavigate(navController)
            )
        },
        onClientChange = {
            navController.navigate(
                route = Page.ChangeClient.route + "/" + it.id,
                builder = ClientInstanceNavigate(navController)
            )
        }, onClientDelete = {
            onEvent(OverviewEvent.DeleteClientInstance(it))
        }
    )
}

/**
 * Mirrors OverviewClientInstance for servers. It uses "/Server" in the logs route,
 * Page.ChangeServer for editing, and OverviewServerInstanceNavigation as the navigation builder.
 */
@ExperimentalPermissionsApi
@Composable
fun OverviewServerInstance(
    onEvent: (OverviewEvent) -> Unit,
    instance: ServerConfiguration,
    state: PermissionState?,
    mainViewModel: MainViewModel,
    navController: NavController
) {
    val context = LocalContext.current
    ServerInstance(
        serverConfiguration = instance,
        mainViewModel = mainViewModel,
        onServerStart = { serverConfiguration ->
            ensureNotificationsPermission(context, state) {
                // This runs only if ensureNotificationsPermission calls it synchronously. A
                // permission granted later through the dialog does not start the server, and the
                // user has to tap start again.
                onEvent(OverviewEvent.StartServerInstance(context, serverConfiguration))
            }
        },
        onServerStop = { onEvent(OverviewEvent.StopServerInstance(context, it)) },
        onServerLogs = {
            // The ad, when one is shown, covers the logs that open behind it.
            if (mainViewModel.canShowInterstitial()) {
                // Watch Ad to display logs.
                mainViewModel.showInterstitial()
            }
            navController.navigate(
                route = Page.Logs.route + "/Server" + "/" + it.id,
                builder = OverviewServerInstanceNavigation(navController)
            )
        },
        onServerChange = { t ->
            navController.navigate(
                route = Page.ChangeServer.route + "/" + t.id,
                builder = OverviewServerInstanceNavigation(navController)
            )
        },
        onServerDelete = {
            onEvent(OverviewEvent.DeleteServerInstance(it))
        })
}

/**
 * Runs onGranted only when the permission is not needed or is already granted. Otherwise it shows
 * a dialog that can ask for the permission, and the action is dropped.
 */
@ExperimentalPermissionsApi
private fun ensureNotificationsPermission(
    context: Context,
    permissionState: PermissionState?,
    onGranted: () -> Unit
) {
    // In this file a null state only occurs below API 33, where posting notifications needs no
    // runtime permission, so the action runs at once.
    if (permissionState == null || permissionState.status.isGranted) {
        onGranted()
        return
    }
    // shouldShowRationale is true after the user has denied the permission once but not
    // permanently. In that case the rationale message is used and the user may cancel.
    if (permissionState.status.shouldShowRationale) {
        // setCancelable(false) means the dialog closes only through a button. Neither button runs
        // onGranted: OK only requests the permission, and the negative button only logs.
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(context.getString(R.string.notifications_required_message))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                Timber.d("Requesting notifications permission.")
                // The result of the request is not observed here. On return,
                // permissionState.status reflects the choice, and the next start tap reads it
                // again.
                permissionState.launchPermissionRequest()
            }
            .setNegativeButton(R.string.dismiss) { _, _ ->
                Timber.d("Notifications permission rationale cancelled.")
            }
            .show()
    } else {
        // No rationale while the permission is still not granted, for example on the first ask or
        // after a permanent denial. This branch shows an explanation, and OK asks for the
        // permission (after a permanent denial the system shows nothing); the instance is not
        // started here.
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(context.getString(R.string.notifications_required_reason))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> permissionState.launchPermissionRequest() }
            .show()
    }
}

/**
 * Fetches the local IP addresses on the IO dispatcher and passes them to [onAction].
 */
private fun fetchLocalIpAddresses(onAction: (List<String>) -> Unit) {
    // The scope is created per call rather than taken from the composition. The caller's
    // LaunchedEffect therefore continues straight to CheckStates without waiting, and IpsLoaded
    // may arrive after the states check.
    val startScope = CoroutineScope(Dispatchers.IO)
    startScope.launch {
        val result = ArrayList<String>()
        withContext(Dispatchers.IO) {
            for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (address in Collections.list(networkInterface.inetAddresses)) {
                    // Addresses whose hostAddress is null are skipped rather than added as empty
                    // entries.
                    address.hostAddress?.let { result.add(it) }
                }
            }
            // onAction is called once with the complete list, from a thread of the IO dispatcher,
            // after all interfaces have been walked.
            onAction(result)
        }
    }
}

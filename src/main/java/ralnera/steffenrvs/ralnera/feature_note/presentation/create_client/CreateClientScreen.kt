/*
 * Shows a form for a client's title, server IP, port and TCP/UDP protocol, and hands every edit to
 * CreateClientViewModel as a CreateClientEvent. The view model holds all the form state, and the
 * screen only reads it back for display. The save button is enabled through validate. Tapping it
 * logs the protocol to analytics and then sends the save event. When the view model emits
 * UiEvent.SaveClientConfiguration on eventFlow, the collector at the top of the screen turns it
 * into navigation to the Overview page.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_client

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import kotlinx.coroutines.flow.collectLatest
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.Page
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.PageContext
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

@Composable
fun CreateClientScreen(
    navController: NavController,
    viewModel: CreateClientViewModel = hiltViewModel(),
) {
    // Read once per composition so the button's click lambda can record client creation without
    // looking up the helper at tap time.
    val analytics = LocalAnalyticsHelper.current
    // navigate back to the overview once the client is saved
    LaunchedEffect(key1 = true) {
        // collectLatest cancels the handling of an earlier event if a newer one arrives before it
        // finishes.
        viewModel.eventFlow.collectLatest { event ->
            when (event) {

                is CreateClientViewModel.UiEvent.SaveClientConfiguration -> {
                    // Popping to the graph's start destination takes this form off the back stack,
                    // so Back from Overview doesn't return to it.
                    navController.navigate(Page.Overview.route) {
                        navController.graph.startDestinationRoute?.let { route ->
                            popUpTo(route) {
                                saveState = true
                            }
                        }
                        // launchSingleTop avoids stacking a second Overview, and restoreState
                        // brings back the state saved by popUpTo.
                        launchSingleTop = true
                        restoreState = true
                    }
                }


            }
        }
    }

    // The content lambda has a Column scope, since weight and align below rely on it.
    PageContext(false) {

        // Main Column
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // Each field reads its value from view model state, so a typed character appears only
            // after onEvent updates that state.
            OutlinedTextField(
                value = viewModel.clientTitle.value,
                onValueChange = {
                    viewModel.onEvent(CreateClientEvent.EnteredClientTitle(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Client Title") },
                isError = viewModel.clientTitle.value.isEmpty(),
                singleLine = true,
            )
            OutlinedTextField(
                value = viewModel.serverIp.value,
                onValueChange = {
                    viewModel.onEvent(CreateClientEvent.EnteredServerIp(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Server IP") },
                isError = viewModel.serverIp.value.isEmpty(),
                singleLine = true,
            )
            // The error mark only checks that the text parses as an Int, so "70000" or "-5" shows
            // no error even though validate disables the button for them.
            OutlinedTextField(
                value = viewModel.serverPort.value,
                onValueChange = {
                    viewModel.onEvent(CreateClientEvent.EnteredServerPort(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Server Port") },
                isError = viewModel.serverPort.value.isEmpty() ||
                        viewModel.serverPort.value.toIntOrNull() == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            // selectableGroup lets accessibility services treat the two rows as one single-choice
            // group.
            Column(
                modifier = Modifier
                    .selectableGroup()
                    .padding(horizontal = 0.dp, vertical = 10.dp)
            ) {
                Row(
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            viewModel.onEvent(
                                CreateClientEvent.EnteredClientProtocol(
                                    Protocol.TCP
                                )
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // clientProtocol holds a String, so the check compares it to the enum
                    // constant's name.
                    RadioButton(
                        selected = viewModel.clientProtocol.value == Protocol.TCP.name,
                        onClick = null
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("TCP")
                }
                Row(
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            viewModel.onEvent(CreateClientEvent.EnteredClientProtocol(Protocol.UDP))
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = viewModel.clientProtocol.value == Protocol.UDP.name,
                        onClick = null
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("UDP")
                }
            }

        }

        // The analytics call runs before the save event, so it records the protocol value as it
        // was at the time of the tap.
        Button(
            onClick = {
                analytics.clientCreated(viewModel.clientProtocol.value)
                viewModel.onEvent(CreateClientEvent.SaveClientConfiguration)
            },
            colors = ButtonDefaults.buttonColors(),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = validate(
                viewModel.clientTitle.value,
                viewModel.serverIp.value,
                viewModel.serverPort.value
            )
        ) {
            Text(text = "Client works")
        }

    }
}

/**
 * Called with title, IP and port in that order. The button is enabled only when all three are
 * non-blank and the third is a port from 0 to 65535, e.g. "8080" passes, while "80a", "70000" or
 * "99999999999" (beyond Int range) returns false.
 */
fun validate(
    clientName: String,
    serverPort: String,
    clientPort: String
): Boolean {
    // The branches are checked in order and the first true one decides. isBlank also rejects
    // whitespace such as "  ", which the text fields' isEmpty checks don't flag, so the button can
    // stay disabled with no field marked as an error.
    return when {
        clientName.isBlank() -> false
        serverPort.isBlank() -> false
        clientPort.isBlank() -> false
        clientPort.toIntOrNull() !in 0..65535 -> false
        else -> true
    }
}

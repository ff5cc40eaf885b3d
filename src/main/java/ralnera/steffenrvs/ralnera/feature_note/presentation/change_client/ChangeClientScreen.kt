/*
 * Shows an editable form for a client configuration and hands every user action to
 * ChangeClientViewModel as a ChangeClientEvent. The text fields and radio rows read their values
 * from the view model's state, so each keystroke or tap goes through onEvent and comes back as a
 * new value on recomposition. A one-time effect listens on the view model's eventFlow and
 * navigates to the Overview page once a SaveClientConfiguration event arrives. The save button is
 * enabled only while validate accepts the current title, IP and port.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_client

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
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
import ralnera.steffenrvs.ralnera.feature_note.presentation.create_client.validate

@Composable
fun ChangeClientScreen(
    navController: NavController,
    viewModel: ChangeClientViewModel = hiltViewModel()
) {
    // A constant key starts this collector once, when the screen enters composition, and keeps it
    // across recompositions. collectLatest keeps collecting for as long as the screen stays
    // composed.
    LaunchedEffect(key1 = true) {
        viewModel.eventFlow.collectLatest { event ->
            when (event) {
                is ChangeClientViewModel.UiEvent.SaveClientConfiguration -> {
                    // Popping back to the start destination with saveState, together with
                    // launchSingleTop and restoreState, stops Overview entries from piling up on
                    // the back stack when saving more than once. The saved state of the popped
                    // screens is restored when they are shown again.
                    navController.navigate(Page.Overview.route) {
                        // If the graph has no start destination route, nothing is popped and
                        // Overview is simply navigated to.
                        navController.graph.startDestinationRoute?.let { route ->
                            popUpTo(route) {
                                saveState = true
                            }
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {

        // weight(1f) gives this inner column all the height left over, which pushes the button to
        // the bottom of the screen.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // An empty title only marks the field as an error. The field still accepts the value,
            // and the save button is gated separately through validate.
            OutlinedTextField(
                value = viewModel.clientTitle.value,
                onValueChange = {
                    viewModel.onEvent(ChangeClientEvent.EnteredClientTitle(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Title") },
                isError = viewModel.clientTitle.value.isEmpty(),
                singleLine = true
            )

            OutlinedTextField(
                value = viewModel.serverIp.value,
                onValueChange = {
                    viewModel.onEvent(ChangeClientEvent.EnteredServerIp(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Server IP") },
                isError = viewModel.serverIp.value.isEmpty(),
                singleLine = true
            )

            // The error flag is set when the text is not a valid Int. For example, "80a" gives
            // null from toIntOrNull and is flagged, while "99999" parses and is not flagged here.
            OutlinedTextField(
                value = viewModel.serverPort.value,
                onValueChange = {
                    viewModel.onEvent(ChangeClientEvent.EnteredServerPort(it))
                },
                modifier = Modifier
                    .fillMaxWidth(),
                label = { Text(text = "Server Port") },
                isError = viewModel.serverPort.value.isEmpty() || viewModel.serverPort.value.toIntOrNull() == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )

            // selectableGroup marks the two radio rows as one single-choice set for accessibility
            // services.
            Column(modifier = Modifier
                .selectableGroup()
                .padding(horizontal = 0.dp, vertical = 10.dp)) {
                // The whole 48dp row handles the tap, and the RadioButton's onClick is null so
                // that it does not take the click itself. The selection compares the stored
                // protocol string with the enum's name, so the state holds that name rather than
                // the enum value.
                Row(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            viewModel.onEvent(ChangeClientEvent.EnteredClientProtocol(Protocol.TCP))
                        }, verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = (viewModel.clientProtocol.value == Protocol.TCP.name),
                        onClick = null
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("TCP")
                }
                Row(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            viewModel.onEvent(ChangeClientEvent.EnteredClientProtocol(Protocol.UDP))
                        }, verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = (viewModel.clientProtocol.value == Protocol.UDP.name),
                        onClick = null
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("UDP")
                }
            }
        }
        // The button is enabled only when validate returns true for the title, IP and port. The
        // protocol is not passed to validate.
        ElevatedButton(
            onClick = {
                viewModel.onEvent(ChangeClientEvent.SaveClientConfiguration)
            },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = validate(
                viewModel.clientTitle.value,
                viewModel.serverIp.value,
                viewModel.serverPort.value
            ),
            colors = ButtonDefaults.buttonColors()
        ) {
            Text(text = "Change Client Configuration")
        }
    }
}

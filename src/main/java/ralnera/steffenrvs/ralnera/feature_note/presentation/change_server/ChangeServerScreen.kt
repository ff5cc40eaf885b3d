/*
 * Screen for editing a saved server's name, port and protocol. Every input change is sent to the
 * view model as a ChangeServerEvent, and the fields are drawn from the view model's state values,
 * so the view model holds the only copy of the form. Pressing Save only sends an event. Navigation
 * to the overview happens later, when the view model's event flow emits SaveServerConfiguration,
 * which the LaunchedEffect collects.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_server

import androidx.compose.foundation.clickable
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
import ralnera.steffenrvs.ralnera.feature_note.presentation.create_server.validate

@Composable
fun ChangeServerScreen(
    navController: NavController,
    model: ChangeServerViewModel = hiltViewModel(),
) {
    // The key is a constant, so collection starts once when the screen enters composition and is
    // not restarted on recomposition. It is cancelled when the screen leaves composition.
    LaunchedEffect(true) {
        // collectLatest cancels the handling of an earlier event if a newer one arrives before
        // that handling finishes.
        model.eventFlow.collectLatest {
            when (it) {
                is ChangeServerViewModel.UiEvent.SaveServerConfiguration -> {
                    // The graph is popped back to its start destination, with that destination's
                    // state saved. A single-top overview is reused rather than stacked a second
                    // time, so the edit screen does not stay reachable with Back.
                    navController.navigate(Page.Overview.route) {
                        // If the graph has no start destination route, popUpTo is skipped and the
                        // previous entries stay on the back stack.
                        navController.graph.startDestinationRoute?.let { first ->
                            popUpTo(first) {
                                saveState = true
                            }
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
                else -> Unit
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {

        // weight(1f) gives the form all leftover height, which pushes the Save button to the
        // bottom of the screen.
        Column(
            modifier = Modifier
                .weight(1f)
        ) {

            // The field is flagged only when the title is empty. Whitespace-only titles are not
            // flagged here.
            OutlinedTextField(
                value = model.serverTitle.value,
                onValueChange = {
                    model.onEvent(ChangeServerEvent.EnteredServerTitle(it))
                },
                modifier = Modifier
                    .fillMaxWidth(),
                label = {
                    Text("Name")
                },
                isError = model.serverTitle.value.isEmpty(),
                singleLine = true
            )

            // "" and "80a" are flagged, and so is "99999999999", because toIntOrNull returns null
            // outside the Int range. "8080" and "-1" both pass this check.
            OutlinedTextField(
                value = model.serverPort.value,
                onValueChange = {
                    model.onEvent(ChangeServerEvent.EnteredServerPort(it))
                },
                modifier = Modifier
                    .fillMaxWidth(),
                label = {
                    Text("Port")
                },
                isError = model.serverPort.value.isEmpty() || model.serverPort.value.toIntOrNull() == null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                singleLine = true
            )

            // selectableGroup marks the two rows as one radio group for accessibility services.
            Column(
                modifier = Modifier
                    .selectableGroup()
                    .padding(
                        vertical = 10.dp
                    )
            ) {

                // The whole 48dp row is the click target. The RadioButton has a null onClick, so
                // it does not consume taps itself.
                Row(
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            model.onEvent(ChangeServerEvent.EnteredServerProtocol(Protocol.TCP))
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // serverProtocol holds the protocol's name string, so selection is decided by
                    // comparing it with the enum name.
                    RadioButton(
                        selected = model.serverProtocol.value == Protocol.TCP.name,
                        onClick = null
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = Protocol.TCP.name
                    )
                }

                Row(
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            // Clicking the UDP row sends the UDP enum value, the same way as the
                            // TCP row.
                            model.onEvent(ChangeServerEvent.EnteredServerProtocol(Protocol.UDP))
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = model.serverProtocol.value == Protocol.UDP.name,
                        onClick = null
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = Protocol.UDP.name
                    )
                }
            }
        }


        // The button is enabled only while validate accepts the current title and port strings.
        ElevatedButton(
            onClick = {
                model.onEvent(ChangeServerEvent.SaveServerConfiguration)
            },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = validate(model.serverTitle.value, model.serverPort.value),
            colors = ButtonDefaults.buttonColors()
        ) {
            Text("Save")
        }
    }

}

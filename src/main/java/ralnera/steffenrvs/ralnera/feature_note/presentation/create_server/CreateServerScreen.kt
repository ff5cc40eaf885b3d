/*
 * Collects a server's name, port and protocol on a form and saves them through
 * CreateServerViewModel. Each edit goes to model.onEvent as a CreateServerEvent, and the fields
 * read their values back from the model's state, so the model owns the form state. The save button
 * sends the save event, but navigation waits until the model emits a SaveServerConfiguration
 * UiEvent on eventFlow. validate decides whether the button is enabled.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_server

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import kotlinx.coroutines.flow.collectLatest
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.Page
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.PageContext
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

@Composable
fun CreateServerScreen(
    navController: NavController,
    model: CreateServerViewModel = hiltViewModel()
) {
    val analyticsHelper = LocalAnalyticsHelper.current

    // The constant key starts this collector once, when the screen enters composition, and
    // recomposition does not restart it. It is cancelled when the screen leaves. UiEvents other
    // than SaveServerConfiguration are ignored.
    LaunchedEffect(key1 = true) {
        model.eventFlow.collectLatest { event ->
            when (event) {
                is CreateServerViewModel.UiEvent.SaveServerConfiguration -> {
                    // Goes to the overview and pops the back stack up to the start destination,
                    // saving that destination's state, so repeated saves do not stack screens.
                    // launchSingleTop avoids a second overview on top, and restoreState brings
                    // back any state saved for it.
                    navController.navigate(Page.Overview.route) {
                        // If the graph has no start destination route, nothing is popped and this
                        // screen stays on the back stack under the overview.
                        navController.graph.startDestinationRoute?.let { screen_route ->
                            popUpTo(screen_route) {
                                saveState = true
                            }
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
                else -> {}
            }
        }
    }
    PageContext(false) {
        // weight(1f) gives the fields the height that is left after the save button, so the button
        // stays in view while the fields scroll.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            OutlinedTextField(
                value = model.serverTitle.value,
                onValueChange = {
                    model.onEvent(CreateServerEvent.EnteredServerTitle(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Server Name") },
                isError = model.serverTitle.value.isEmpty(),
                singleLine = true,
            )
            OutlinedTextField(
                value = model.serverPort.value,
                onValueChange = {
                    model.onEvent(CreateServerEvent.EnteredServerPort(it))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Server Port") },
                isError = model.serverPort.value.isEmpty() || model.serverPort.value.toIntOrNull() == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .selectableGroup()
                    .padding(vertical = 10.dp, horizontal = 0.dp),
            ) {
                // The whole 48dp row is the click target. The RadioButton has a null onClick, so
                // it only reflects the model's state. The parent selectableGroup groups both rows
                // as one choice for accessibility.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            model.onEvent(
                                CreateServerEvent.EnteredServerProtocol(
                                    Protocol.TCP
                                )
                            )
                        },
                ) {
                    RadioButton(
                        selected = model.serverProtocol.value == Protocol.TCP.name,
                        onClick = null,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("TCP")
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable {
                            model.onEvent(
                                CreateServerEvent.EnteredServerProtocol(
                                    Protocol.UDP
                                )
                            )
                        },
                ) {
                    RadioButton(
                        selected = model.serverProtocol.value == Protocol.UDP.name,
                        onClick = null,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("UDP")
                }
            }
        }
        // Recomputed on every recomposition from the model's current values, so the button enables
        // as soon as both fields are valid.
        val isValid = validate(model.serverTitle.value, model.serverPort.value)
        Button(
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            onClick = {
                analyticsHelper.serverCreated(model.serverProtocol.value)
                model.onEvent(CreateServerEvent.SaveServerConfiguration)
            },
            enabled = isValid,
            colors = ButtonDefaults.buttonColors(),
        ) {
            Text(text = stringResource(R.string.save))
        }
    }

}

/**
 * Returns true only for a valid form. A negative port such as "-1" parses as an Int but falls
 * outside the range, so it fails. The port field's isError does not flag it.
 */
fun validate(serverName: String, serverPort: String): Boolean {
    // Requires a non-blank name and a port from 0 to 65535, so "8080" passes while "80a", "70000"
    // or "" fails. A name of only spaces fails here even though the name field's isError, which
    // checks isEmpty, shows no error for it.
    return if (serverName.isNotBlank() && serverPort.isNotBlank() && serverPort.toIntOrNull() in 0..65535) {
        true
    } else {
        false
    }
}

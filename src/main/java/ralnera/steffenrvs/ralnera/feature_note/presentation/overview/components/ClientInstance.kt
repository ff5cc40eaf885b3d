/*
 * Renders one client configuration as a card: title, protocol, server IP, port, running state with
 * a turning icon, errors, and the action buttons. The rotation angle is remembered here. It is
 * shared with InstanceRotation, which advances it while the client runs, and with
 * InstanceStateRow, which draws it. Each button gets a small class that wraps its callback with
 * the analytics helper and this configuration, so a click logs the event and then hands the
 * configuration to the caller.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Card

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

/**
 * Card of one client on the overview: like the server card, with the server IP it connects to.
 */
@Composable
fun ClientInstance(
    clientConfiguration: ClientConfiguration,
    mainViewModel: MainViewModel,
    onClientStart: (ClientConfiguration) -> Unit,
    onClientStop: (ClientConfiguration) -> Unit,
    onClientLogs: (ClientConfiguration) -> Unit,
    onClientChange: (ClientConfiguration) -> Unit,
    onClientDelete: (ClientConfiguration) -> Unit,
) {
    val analyticsHelper = LocalAnalyticsHelper.current
    // remember keeps the angle across recompositions; without it every recomposition would reset
    // the icon to 0 degrees.
    val currentRotation = remember { mutableStateOf(0f) }
    // InstanceRotation is keyed on the state, so a change of state starts or ends the animation;
    // the update object writes each frame's angle into currentRotation.
    InstanceRotation(clientConfiguration.state, currentRotation, ClientInstanceRotationUpdate(currentRotation))

    RvS_Card {
        Text(text = clientConfiguration.title, style = MaterialTheme.typography.titleLarge)
        InstanceInfo(stringResource(R.string.instance_protocol), clientConfiguration.protocol.name)
        InstanceInfo(stringResource(R.string.instance_server_ip), clientConfiguration.ip)
        InstanceInfo(stringResource(R.string.instance_port), clientConfiguration.port.toString())
        // Reading currentRotation.value here makes the card recompose on every animation frame,
        // which is what turns the icon.
        InstanceStateRow(clientConfiguration.state, currentRotation.value)
        InstanceErrors(clientConfiguration.errors)
        InstanceButtons(
            onStartStop = ClientInstanceStartStopClick(clientConfiguration, analyticsHelper, onClientStart, onClientStop),
            startStopIcon = { ClientInstanceStartStopIcon(clientConfiguration)() },
            onShowLogs = ClientInstanceShowLogsClick(analyticsHelper, onClientLogs, clientConfiguration),
            newMessages = clientConfiguration.newMessages,
            newMessagesText = { ClientInstanceNewMessagesText(clientConfiguration)() },
            onEdit = ClientInstanceEditClick(analyticsHelper, onClientChange, clientConfiguration),
            onDelete = ClientInstanceDeleteClick(analyticsHelper, onClientDelete, clientConfiguration),
        )
    }
}

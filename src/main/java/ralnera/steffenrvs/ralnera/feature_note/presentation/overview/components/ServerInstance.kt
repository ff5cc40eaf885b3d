/*
 * Renders one server configuration as a card, and holds the pieces the client card reuses: info
 * rows, the state row with its turning icon, the error list, the button row, and the effect that
 * drives the rotation. ServerInstance owns the rotation angle. It passes the angle to
 * InstanceRotation, which writes it on each frame, and to InstanceStateRow, which reads it, so the
 * icon turns while the server runs. Each button gets a click object that logs analytics and calls
 * its callback with this configuration.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Card

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

/**
 * Card of one server on the overview: title, protocol, port, state, errors, and the buttons to
 * start/stop it, open its logs (with the unread count), edit and delete it.
 */
@Composable
fun ServerInstance(
    serverConfiguration: ServerConfiguration,
    mainViewModel: MainViewModel,
    onServerStart: (ServerConfiguration) -> Unit,
    onServerStop: (ServerConfiguration) -> Unit,
    onServerLogs: (ServerConfiguration) -> Unit,
    onServerChange: (ServerConfiguration) -> Unit,
    onServerDelete: (ServerConfiguration) -> Unit,
) {
    val analyticsHelper = LocalAnalyticsHelper.current
    // The angle lives in composition state, so each write from the animation triggers a redraw; it
    // goes back to 0 when the server leaves RUNNING.
    val currentRotation = remember { mutableStateOf(0f) }
    InstanceRotation(serverConfiguration.state, currentRotation, ServerInstanceRotationUpdate(currentRotation))

    RvS_Card {
        Text(text = serverConfiguration.title, style = MaterialTheme.typography.titleLarge)
        InstanceInfo(stringResource(R.string.instance_protocol), serverConfiguration.protocol.name)
        InstanceInfo(stringResource(R.string.instance_port), serverConfiguration.port.toString())
        InstanceStateRow(serverConfiguration.state, currentRotation.value)
        InstanceErrors(serverConfiguration.errors)
        // The composable icon and text classes are called inside lambdas: passed as function
        // values themselves, the Compose compiler gives them no invoke that a caller can reach.
        InstanceButtons(
            onStartStop = ServerInstanceStartStopClick(serverConfiguration, analyticsHelper, onServerStart, onServerStop),
            startStopIcon = { ServerInstanceStartStopIcon(serverConfiguration)() },
            onShowLogs = ServerInstanceShowLogsClick(analyticsHelper, onServerLogs, serverConfiguration),
            newMessages = serverConfiguration.newMessages,
            newMessagesText = { ServerInstanceNewMessagesText(serverConfiguration)() },
            onEdit = ServerInstanceEditClick(analyticsHelper, onServerChange, serverConfiguration),
            onDelete = ServerInstanceDeleteClick(analyticsHelper, onServerDelete, serverConfiguration),
        )
    }
}

/**
 * Turns the running icon while the instance runs; the update hands each frame's angle on.
 */
@Composable
internal fun InstanceRotation(
    state: InstanceState,
    currentRotation: MutableState<Float>,
    update: (Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) -> Unit,
) {
    // Keyed on state: a new state cancels the running coroutine, which ends the endless animation,
    // and then runs this block again.
    LaunchedEffect(state) {
        if (state == InstanceState.RUNNING) {
            // The Animatable starts at the stored angle and targets one full turn past it, for
            // example 0 to 360 degrees.
            val rotation = Animatable(currentRotation.value)
            // infiniteRepeatable never completes, so animateTo stays suspended until a state
            // change or leaving composition cancels it. With Restart, each 3000 ms pass jumps from
            // the target back to the start, which looks seamless because 360 degrees shows the
            // same as 0. The update block receives the Animatable on every frame.
            rotation.animateTo(
                targetValue = currentRotation.value + 360f,
                animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart),
                block = update
            )
        } else {
            // Every state other than RUNNING resets the angle, so the icon starts upright the next
            // time the instance runs.
            currentRotation.value = 0f
        }
    }
}

/**
 * Puts the label at the left edge and the value at the right edge of a full-width row; both texts
 * show exactly as given.
 */
@Composable
internal fun InstanceInfo(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = label)
        Text(text = value)
    }
}

/**
 * Only RUNNING shows the turning icon with the running text; every other state shows the stopped
 * text alone.
 */
@Composable
internal fun InstanceStateRow(state: InstanceState, rotation: Float) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(R.string.instance_state))
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (state == InstanceState.RUNNING) {
                // rotate acts at draw time, so the per-frame angle turns the 18 dp icon without
                // changing its space in the layout.
                Icon(
                    painter = painterResource(R.drawable.running_24),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .rotate(rotation)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(text = stringResource(R.string.state_running))
            } else {
                Text(text = stringResource(R.string.state_stopped))
            }
        }
    }
}

/**
 * Draws one row per error string in list order, tinted with the theme's error colour; an empty
 * list composes nothing.
 */
@Composable
internal fun InstanceErrors(errors: List<String>) {
    errors.forEach { error ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(R.drawable.error_24),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(text = error, color = MaterialTheme.colorScheme.error)
        }
    }
}

/**
 * Lays out four evenly spaced icon buttons: start/stop, logs, edit and delete. The start/stop icon
 * and the badge text come in as composables, so the same row serves both servers and clients.
 */
@Composable
internal fun InstanceButtons(
    onStartStop: () -> Unit,
    startStopIcon: @Composable () -> Unit,
    onShowLogs: () -> Unit,
    newMessages: Int,
    newMessagesText: @Composable () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        IconButton(onClick = onStartStop, content = startStopIcon)
        IconButton(onClick = onShowLogs) {
            BadgedBox(badge = {
                if (newMessages > 0) Badge { newMessagesText() }
            }) {
                Icon(painter = painterResource(R.drawable.notes_24), contentDescription = "show logs")
            }
        }
        IconButton(onClick = onEdit) {
            Icon(painter = painterResource(R.drawable.edit_24), contentDescription = "edit")
        }
        IconButton(onClick = onDelete) {
            Icon(painter = painterResource(R.drawable.remove), contentDescription = stringResource(R.string.delete))
        }
    }
}

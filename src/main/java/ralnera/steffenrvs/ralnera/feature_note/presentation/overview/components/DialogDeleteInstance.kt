/*
 * Shows a yes/no confirmation while shouldShowDialog is true and composes nothing otherwise.
 * Tapping outside and the no button both call onDismiss; only yes calls onConfirm.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ralnera.steffenrvs.ralnera.R

/**
 * Asks before an instance is deleted; channelName is the title of that instance.
 */
@Composable
fun DialogDeleteInstance(
    shouldShowDialog: Boolean,
    channelName: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (shouldShowDialog) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(text = stringResource(R.string.dialog_delete_instance_title)) },
            text = { Text(text = (channelName?.let { "$it\n" } ?: "") + stringResource(R.string.dialog_delete_instance_text)) },
            confirmButton = {
                TextButton(onClick = onConfirm) { Text(text = stringResource(R.string.yes)) }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text(text = stringResource(R.string.no)) }
            }
        )
    }
}

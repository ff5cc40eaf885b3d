/*
 * Shows a dialog for exporting either all log lines or only those of one name picked from a
 * dropdown. A LaunchedEffect scans the given log lines for names and puts them in a state list
 * that the dropdown renders. On confirm, the chosen mode goes to the analytics helper from
 * LocalAnalyticsHelper, and then onExport receives null for "all" or the selected name. The caller
 * owns visibility and the export itself. The option, selection and expanded flags live in
 * remember, so they outlast the dialog being hidden and shown again while this composable stays in
 * composition.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme.buttonSecondary

import timber.log.Timber

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

/**
 * Renders nothing unless showDialog is true; onExport gets null for a full export or the chosen
 * name, and closing the dialog afterwards is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DialogExportLogs(
    showDialog: Boolean,
    fileLogs: List<String>,
    onDismiss: () -> Unit,
    onExport: (String?) -> Unit
) {
    val helper = LocalAnalyticsHelper.current
    // Holds only "all" or "single"; the enabled rule, the dropdown's visibility and the value
    // passed to onExport all compare against these literals.
    var option by remember { mutableStateOf("all") }
    var expanded by remember { mutableStateOf(false) }
    // "-" marks that no name is chosen yet; in "single" mode it keeps the confirm button disabled.
    var selectedText by remember { mutableStateOf("-") }
    // A snapshot state list, so names added by the effect recompose the open dropdown.
    val options = remember { mutableStateListOf<String>() }
    // Keyed on both inputs, so reopening the dialog or receiving new lines rescans; the selection
    // is reset first so a name from an earlier list cannot stay selected.
    LaunchedEffect(fileLogs, showDialog) {
        if (showDialog) {
            selectedText = "-"
            options.clear()
            try {
                // Collect the distinct names found between the second "[" and the following "]" of each log line
                fileLogs.forEach {
                    // For example, "[12:00] [Main] started" splits into "", "12:00] " and "Main]
                    // started", so index 2 cut at "]" gives "Main"; a line with fewer than two "["
                    // yields two parts or fewer and is skipped.
                    it.split("[").let { splitted ->
                        if (splitted.size > 2) {
                            splitted[2].split("]")[0].let { name ->
                                if (!options.contains(name)) {
                                    options.add(name)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure is only logged; names added before it stay in the list.
                Timber.e(e)
            }
        }
    }
    if (showDialog) {
        // The confirm button is enabled in "all" mode, or in "single" mode once a name is chosen;
        // it reports the mode to analytics before calling onExport.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = {
                        helper.exportLogs(option)
                        onExport(if (option == "all") null else selectedText)
                    },
                    enabled = option == "all" || selectedText != "-"
                ) {
                    Text("Speichern")
                }
            },
            dismissButton = {
                Button(
                    onClick = onDismiss,
                    colors = buttonSecondary()
                ) {
                    Text("Abbrechen")
                }
            },
            title = {
                Text("Logs exportieren")
            },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = option == "all",
                                onClick = {
                                    option = "all"
                                }
                            )
                            // The label is clickable too, so tapping the text selects the same
                            // option as the radio button.
                            Text(
                                stringResource(id = R.string.full_logs),
                                modifier = Modifier.clickable { option = "all" }
                            )
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = option == "single",
                                onClick = {
                                    option = "single"
                                }
                            )
                            Text(
                                stringResource(id = R.string.logs_of),
                                modifier = Modifier.clickable { option = "single" }
                            )
                        }
                    }
                    // The selection survives switching back to "all", but it is then ignored
                    // because onExport receives null.
                    if (option == "single") {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(
                                12.dp,
                                Alignment.CenterHorizontally
                            )
                        ) {
                            Text(stringResource(R.string.logs_of_colon))
                            ExposedDropdownMenuBox(
                                expanded = expanded,
                                onExpandedChange = { expanded = !expanded },
                            ) {
                                // Read-only with a no-op onValueChange, so the field only shows
                                // the selection; menuAnchor positions the menu under it.
                                TextField(
                                    modifier = Modifier.menuAnchor(),
                                    value = (selectedText),
                                    readOnly = true,
                                    onValueChange = { },
                                    trailingIcon = {
                                        ExposedDropdownMenuDefaults.TrailingIcon(
                                            expanded = expanded
                                        )
                                    }
                                )
                                ExposedDropdownMenu(
                                    expanded = expanded,
                                    onDismissRequest = {
                                        expanded = false
                                    }
                                ) {
                                    // Items follow the order of the options list; picking one
                                    // stores it and closes the menu.
                                    options.forEach { key ->
                                        DropdownMenuItem(
                                            text = { Text(text = key) },
                                            onClick = {
                                                selectedText = key
                                                expanded = false
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}

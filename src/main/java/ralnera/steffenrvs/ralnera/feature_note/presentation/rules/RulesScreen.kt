/*
 * Builds the rules screen: a toolbar, a list of the view model's rules, a form for adding a rule,
 * and a dialog that confirms removing one. RulesScreen owns two remembered values, the dialog flag
 * and the chosen rule. It hands both to each list row's click action and to DialogRemoveRule,
 * which reads them. The form's fields show text held in the view model's state and pass every edit
 * to handler objects built from the view model. Whether viewModel.type is "Server" decides each
 * row's middle label and whether the receiver radio group appears.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.PageContext
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Toolbar
import ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme.buttonElevation
import ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme.buttonSecondary

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

@Composable
fun RulesScreen(navController: NavController, viewModel: RulesViewModel = hiltViewModel()) {
    // Shared by the row click actions and the dialog. The dialog is composed only while this is
    // true.
    val showRemoveRuleDialog = remember { mutableStateOf(false) }
    // Holds the rule the dialog shows. DialogRemoveRule reads it with !!, so whatever sets the
    // flag to true must set this first.
    val selectedRule = remember { mutableStateOf<Rule?>(null) }

    // The analytics helper comes from a composition local and is only passed on into the action
    // objects below.
    val helper = LocalAnalyticsHelper.current

    Column(modifier = Modifier.fillMaxSize()) {
        RvS_Toolbar(
            title = { Text(text = viewModel.getTitle()) },
            showBackArrow = true,
            navController = navController,
        )

        PageContext(false) {
            // The weight makes this column take all height the toolbar leaves. Its children split
            // that height evenly, e.g. 800dp leaves 400dp for the list and 400dp for the form.
            Column(modifier = Modifier
                .weight(1f)
                .fillMaxSize()) {
                LazyColumn(
                    modifier = Modifier.weight(0.5f),
                ) {
                    // Each row gets an action built from its own rule, so a tap can record that
                    // rule as the selection before the dialog opens.
                    items(viewModel.rules) { rule ->
                        RuleItem(
                            rule,
                            viewModel.type.value == "Server",
                            SelectRuleForRemovalAction(helper, selectedRule, rule, showRemoveRuleDialog)
                        )
                    }
                }

                CreateRule(viewModel, Modifier.weight(0.5f))
            }
        }

    }

    // Composed on every pass of RulesScreen. Whether anything appears depends only on the flag
    // checked inside DialogRemoveRule.
    DialogRemoveRule(showRemoveRuleDialog, selectedRule, viewModel)
}

@Composable
fun DialogRemoveRule(
    showRemoveRuleDialog: MutableState<Boolean>,
    selectedRule: MutableState<Rule?>,
    viewModel: RulesViewModel,
) {
    // Read before the early return, so this composition local is read on every composition whether
    // or not the dialog shows.
    val helper = LocalAnalyticsHelper.current

    // Returning early composes no Dialog, so clearing the flag removes the dialog from the screen.
    if(!showRemoveRuleDialog.value) {
        return
    }

    // A back press or a tap outside uses the same kind of action as the Close button, so both
    // paths end the same way.
    Dialog(
        onDismissRequest = RemoveRuleDialogDismissAction(showRemoveRuleDialog),
    ) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(15.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Text(
                text = stringResource(R.string.title_remove_rule),
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(bottom = 12.dp)
            )

            // Passed without an onClick, so the preview row uses RuleItem's default action. If
            // selectedRule is null while the flag is true, the !! throws a NullPointerException.
            RuleItem(selectedRule.value!!, viewModel.type.value == "Server")

            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {

                Button(
                    onClick = RemoveRuleDialogDismissAction(showRemoveRuleDialog),
                    colors = buttonSecondary(),
                    elevation = buttonElevation(),
                ) {
                    Text(stringResource(R.string.close))
                }

                // The confirm action receives the view model, the selected rule and the flag
                // together, so it can act on the rule and close the dialog from one place.
                Button(
                    onClick = RemoveRuleConfirmAction(helper, viewModel, selectedRule, showRemoveRuleDialog),
                    elevation = buttonElevation(),
                ) {
                    Text(stringResource(R.string.delete))
                }

            }
        }
    }
}

@Composable
fun CreateRule(viewModel: RulesViewModel, modifier: Modifier = Modifier) {
    val helper = LocalAnalyticsHelper.current
    // Computed once per composition. It is used only to decide whether the receiver choice is
    // shown.
    val serverRule = viewModel.type.value == "Server"

    // verticalScroll lets the form scroll inside its half of the screen when the radio rows make
    // it taller than the space it has.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(R.string.title_add_rule),
            style = MaterialTheme.typography.titleMedium,
        )
        OutlinedTextField(
            value = viewModel.inputMessage.value,
            onValueChange = MessageChangeHandler(viewModel),
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.incoming_message)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = viewModel.inputResponse.value,
            onValueChange = ResponseChangeHandler(viewModel),
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.outgoing_message)) },
            singleLine = true,
        )
        // Only servers choose a receiver; addRule builds client rules with ResponseType.Alle.
        if (serverRule) {
            Text(text = stringResource(R.string.receiver))
            Column(modifier = Modifier.selectableGroup()) {
                // Each option serves both as the string resource id for its label and as the value
                // compared with inputType to mark the selected button.
                viewModel.typeOptions.forEach { option ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .height(48.dp)
                            .fillMaxWidth()
                            .clickable { TypeChangeHandler(viewModel)(option) },
                    ) {
                        // With onClick set to null, the radio button only shows the selection and
                        // the enclosing row handles taps.
                        RadioButton(
                            selected = viewModel.inputType.value == option,
                            onClick = null,
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(stringResource(option))
                    }
                }
            }
        }
        Button(
            modifier = Modifier.align(Alignment.End),
            onClick = CreateRuleAction(helper, viewModel),
            enabled = viewModel.inputsValid(),
            elevation = buttonElevation(),
        ) {
            Text(stringResource(R.string.add))
        }
    }
}

/**
 * Lays out one rule as message, arrow with receiver label, and response in a bordered row. The
 * default onClick does nothing, so the row can be reused where taps do not matter.
 */
@Composable
fun RuleItem(rule: Rule, serverRule: Boolean, onClick: () -> Unit = RuleItemNoOpAction ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, color = MaterialTheme.colorScheme.outline)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Message and response each take weight 0.5, so they share the width left over after
            // the arrow column measures its own size.
            Text(
                text = rule.message,
                modifier = Modifier.weight(0.5f),
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowForward,
                    contentDescription = ">"
                )
                Text(
                    text = if(serverRule) stringResource(rule.responseType.value) else stringResource(R.string.server),
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center
                )
            }

            Text(
                text = rule.response,
                modifier = Modifier.weight(0.5f),
                textAlign = TextAlign.End
            )
        }
}

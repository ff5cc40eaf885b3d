/*
 * Renders the log view for one connection: a toolbar with a status dot and settings, the scrolling
 * log text with floating controls, a row of message shortcuts, a message field, and four dialogs.
 * Almost all data lives in LogsViewModel. The screen itself keeps only the dialog visibility flags
 * and the shortcut chosen for removal, and passes those MutableState objects to the dialogs, which
 * close themselves by writing false. View-model events pass through a 200 ms debounce into
 * scrollOnEvent, which animates the log to its end. Exporting goes from the export dialog to a
 * system document picker, whose result grants persistent access and hands the chosen file to
 * writeLogs on the IO dispatcher.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardDoubleArrowDown
import androidx.compose.material.icons.filled.Rule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Divider
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.core.buttonColor
import ralnera.steffenrvs.ralnera.core.textColor
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.PageContext
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Toolbar
import ralnera.steffenrvs.ralnera.feature_note.presentation.logs.components.MenuSettings
import ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme.buttonElevation
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

/**
 * Builds the whole screen. The view model defaults to the Hilt-provided instance scoped to the
 * current navigation back-stack entry, so it lives as long as that entry does.
 */
@Composable
fun LogsScreen(
    navController: NavController,
    viewModel: LogsViewModel = hiltViewModel(),
) {
    // A null themeColor in the view model falls back to the Material surface color, so the button
    // and text colors derived below have a concrete base. The log text further down still checks
    // the raw view-model value itself.
    val themeColor = viewModel.themeColor ?: MaterialTheme.colorScheme.surface
    // Read once here from the composition local and passed to the click handlers below that record
    // button presses.
    val analyticsHelper = LocalAnalyticsHelper.current
    // Starts scrolled to the end so the newest log lines are visible
    val scrollState = rememberScrollState(initial = Int.MAX_VALUE)
    // Scope tied to this composition; the scroll animations and the export write launched in it
    // are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Visibility of the add-shortcut dialog; the add button sets it to true and DialogAddShortcut
    // sets it back to false.
    val showDialog = remember { mutableStateOf(false) }
    // Visibility of the clients dialog, opened from the Clients button that appears only for
    // server entities.
    val showClientsDialog = remember { mutableStateOf(false) }
    // The remove-shortcut dialog reads this flag together with the shortcut below; the long-press
    // handler on the shortcut chips is given both states.
    val showRemoveShortcutDialog = remember { mutableStateOf(false) }
    // Nothing in this file resets this to null after the dialog closes. A null value makes the
    // dialog show an empty label, and Remove then only closes it.
    val selectedShortcutToRemove = remember { mutableStateOf<MessageShortcut?>(null) }

    // Captured during composition so that the activity-result callback, which runs outside
    // composition, can use it.
    val contentResolver = LocalContext.current.contentResolver

    // Starts a system activity and receives its result. A cancelled picker returns no data Uri, so
    // the let block is skipped and nothing is written.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result ->
                result.data?.data?.let { uri ->
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                    )

                    // Read and write permission is persisted first so the Uri stays usable beyond
                    // this callback. The write then moves to the IO dispatcher because
                    // content-resolver streams block.
                    coroutineScope.launch(context = Dispatchers.IO) {
                        // This runs only after the user has picked a file, and by then onExport
                        // below has already called updateLogsFilter with the name chosen in the
                        // export dialog.
                        writeLogs(
                            viewModel = viewModel,
                            contentResolver = contentResolver,
                            uri = uri,
                        )
                    }
                }
            },
        )

    // The constant key starts one collector when the screen enters composition and keeps it until
    // the screen leaves, instead of restarting it on each recomposition.
    LaunchedEffect(key1 = true) {
        // debounce passes an event on only after 200 ms without another one. For example, five log
        // events arriving 50 ms apart produce a single scroll about 200 ms after the fifth.
        viewModel.eventFlow
            .debounce(timeoutMillis = 200)
            .collectLatest {
                // scrollOnEvent launches the animation in the remembered scope, not in this
                // collector. So when collectLatest cancels this block for a newer event, an
                // animation that has already started keeps running.
                scrollOnEvent(coroutineScope, scrollState, it)
            }
    }

    // Stacks the toolbar, then the page content, then the dialogs, which compose nothing while
    // their flags are false.
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // navActions holds, in order: a 15 dp status dot, the rules and clear-logs buttons, and
        // the settings menu that changes font size, theme color and message prefixes. The dot is
        // green when getStatus() is true and red otherwise, and a 15 dp corner radius on a 15 dp
        // box draws it as a circle.
        RvS_Toolbar(
            title = { Text(text = viewModel.getTitle()) },
            showBackArrow = true,
            containerColor = themeColor,
            navActions = {
                Box(
                    modifier =
                        Modifier
                            .padding(end = 12.dp)
                            .size(15.dp)
                            .background(
                                color = (if (viewModel.getStatus()) Color(40, 160, 40) else Color.Red),
                                shape = RoundedCornerShape(15.dp),
                            ).border(
                                width = 1.dp,
                                color = LocalContentColor.current.copy(alpha = 0.6f),
                                shape = RoundedCornerShape(15.dp),
                            ),
                )
                IconButton(onClick = NavigateToRules(navController, viewModel)) {
                    Icon(Icons.Filled.Rule, contentDescription = stringResource(R.string.rules))
                }
                IconButton(onClick = ClearLogsAction(analyticsHelper, viewModel)) {
                    Icon(Icons.Filled.Delete, contentDescription = "Clear logs")
                }
                MenuSettings(
                    fontSize = viewModel.fontSize,
                    textColor = themeColor,
                    messagePrefixes = viewModel.shouldAddMessagePrefix,
                    updateFontSize = viewModel::updateFontSize,
                    updateTextColor = UpdateThemeColorAction(viewModel),
                    updateMessagePrefixes = UpdateMessagePrefixesAction(viewModel),
                )
            },
            navController = navController,
        )
        // scrollable is false here because the log Box below scrolls on its own with scrollState.
        PageContext(
            scrollable = false,
            backgroundColor = themeColor,
            content = {
                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) gives the log area all the height left after the divider, the
                    // shortcut row and the message field, which keeps the input area at the
                    // bottom.
                    Box(
                        modifier =
                            Modifier
                                .padding(bottom = 12.dp)
                                .weight(weight = 1f),
                    ) {
                        // Both checks must pass. The type string decides whether the button
                        // appears, and the Server<*> check makes sure the entity actually has a
                        // client list. A null or non-server entity hides the button.
                        if (viewModel.type.value == "Server" && viewModel.logViewEntity.value is Server<*>) {
                            // Aligned to the top end and raised with zIndex 5 so it draws over the
                            // scrolling log text in the same Box.
                            Button(
                                onClick = ShowClientsDialogAction(analyticsHelper, showClientsDialog),
                                modifier =
                                    Modifier
                                        .align(Alignment.TopEnd)
                                        .zIndex(5f),
                                colors =
                                    ButtonDefaults.buttonColors(
                                        containerColor = themeColor.buttonColor(),
                                        contentColor = themeColor.buttonColor().textColor(),
                                    ),
                            ) {
                                // The label shows the connected-client count, for example
                                // "Clients: 3".
                                with(ClientsCountLabel(viewModel)) { Content() }
                                Icon(
                                    Icons.Filled.Search,
                                    contentDescription = "Clients",
                                )
                            }
                        }
                        // Shares scrollState with the event collector and the scroll-to-bottom
                        // button, which both animate to its maxValue.
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxSize()
                                    .verticalScroll(scrollState),
                        ) {
                            // With no theme color set in the view model, the color stays
                            // Unspecified and the text takes the surrounding content color. The
                            // line height is 1.5 times the font size, so a 14 sp font gives 21 sp
                            // lines.
                            Text(
                                text = viewModel.getLogs(),
                                modifier =
                                    Modifier
                                        .fillMaxSize()
                                        .align(alignment = Alignment.BottomStart),
                                color = viewModel.themeColor?.let { it.textColor() } ?: Color.Unspecified,
                                fontSize = viewModel.fontSize,
                                lineHeight = viewModel.fontSize * 1.5,
                            )
                        }

                        // Floating controls stacked up from the bottom-right corner with 12 dp
                        // gaps: scroll-to-bottom, the line-ending selector, and export. zIndex
                        // keeps them above the log text.
                        Column(
                            modifier =
                                Modifier
                                    .align(Alignment.BottomEnd)
                                    .zIndex(5f),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.End,
                        ) {
                            // Calls scrollOnEvent directly with LogsChanged. This reuses the
                            // collector's path without its debounce, so the scroll starts at once.
                            FloatingActionButton(
                                onClick = {
                                    analyticsHelper.logClickScrollToBottomButton()

                                    scrollOnEvent(coroutineScope, scrollState, LogsViewModel.UiEvent.LogsChanged)
                                },
                                containerColor = themeColor.buttonColor(),
                                contentColor = themeColor.buttonColor().textColor(),
                            ) {
                                Icon(Icons.Filled.KeyboardDoubleArrowDown, "Scroll to bottom button")
                            }

                            // The line-ending row: the expandable flag buttons sit to the left and
                            // the toggle sits at the right end.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Scaling from TransformOrigin(1, 0.5) makes the CRLF and LF buttons
                                // grow out of their right edge, toward the selector button beside
                                // them.
                                AnimatedVisibility(
                                    visible = viewModel.terminationFlagSelectorActive,
                                    enter =
                                        scaleIn(
                                            initialScale = 0.0f,
                                            transformOrigin = TransformOrigin(1.0f, 0.5f),
                                        ),
                                    exit =
                                        scaleOut(
                                            targetScale = 0.0f,
                                            transformOrigin = TransformOrigin(1.0f, 0.5f),
                                        ),
                                ) {
                                    // Receives the button color, the analytics helper and the view
                                    // model. It is shown only while terminationFlagSelectorActive
                                    // is true, plus the length of its exit animation.
                                    with(TerminationFlagButtons(themeColor.buttonColor(), analyticsHelper, viewModel)) {
                                        Content()
                                    }
                                }

                                // This button toggles the line-ending selector for servers and
                                // clients alike; it shows the current flag, and Done while open.
                                FloatingActionButton(
                                    onClick = ToggleFlagSelectionAction(viewModel),
                                    containerColor = themeColor.buttonColor(),
                                    contentColor = themeColor.buttonColor().textColor(),
                                ) {
                                    // Animates between the two toggle faces whenever the selector
                                    // opens or closes, keyed on the same flag as the
                                    // AnimatedVisibility above.
                                    AnimatedContent(
                                        targetState = viewModel.terminationFlagSelectorActive,
                                        label = "",
                                    ) {
                                        // When the selector is closed, the current flag is shown
                                        // through TerminationFlagLabel; when it is open, Done is
                                        // shown, and pressing it closes the selector.
                                        if (!it) {
                                            TerminationFlagLabel(viewModel).Content()
                                        } else {
                                            Icon(
                                                Icons.Filled.Done,
                                                "Send message",
                                            )
                                        }
                                    }
                                }
                            }

                            // Receives the view model. The export dialog at the end of this screen
                            // reads viewModel.showExportDialog to decide whether it shows.
                            FloatingActionButton(
                                onClick = ExportLogsAction(analyticsHelper, viewModel),
                                containerColor = themeColor.buttonColor(),
                                contentColor = themeColor.buttonColor().textColor(),
                            ) {
                                Icon(Icons.Filled.Archive, "Capture logs button")
                            }
                        }
                    }
                    // Separates the log area from the input area, drawn in the theme's text color.
                    Divider(
                        modifier = Modifier.padding(bottom = 4.dp),
                        color = themeColor.textColor(),
                    )
                    // The input area, top to bottom at full width: the control row, the shortcut
                    // chips, then the message field.
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth(),
                    ) {
                        // The add and close buttons sit at the left and the history arrows at the
                        // right; SpaceBetween pushes the two groups apart.
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Sets showDialog, which DialogAddShortcut at the end of this
                                // screen reads.
                                Button(
                                    onClick = ShowDialogAction(showDialog),
                                    colors =
                                        ButtonDefaults.buttonColors(
                                            containerColor = themeColor.buttonColor(),
                                            contentColor = themeColor.buttonColor().textColor(),
                                        ),
                                    elevation = buttonElevation(),
                                ) {
                                    Icon(
                                        Icons.Default.Add,
                                        contentDescription = "Add shortcuts.",
                                    )
                                }

                                // One press leaves the screen.
                                Button(
                                    onClick = {
                                        navController.popBackStack()
                                    },
                                    colors =
                                        ButtonDefaults.buttonColors(
                                            containerColor = themeColor.buttonColor(),
                                            contentColor = themeColor.buttonColor().textColor(),
                                        ),
                                    elevation = buttonElevation(),
                                ) {
                                    Icon(
                                        Icons.Default.Close,
                                        contentDescription = "Disconnect to same client.",
                                    )
                                }
                            }

                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The history arrows are enabled only while the view model reports
                                // a previous or next command to show.
                                // The icon classes are called inside lambdas: passed as function
                                // values themselves, the Compose compiler gives them no invoke that
                                // a caller can reach.
                                IconButton(
                                    onClick = PreviousCommandClick(analyticsHelper, viewModel),
                                    enabled = viewModel.hasPreviousCommand(),
                                    content = { UpArrowIcon(themeColor)() },
                                )

                                IconButton(
                                    onClick = NextCommandClick(analyticsHelper, viewModel),
                                    enabled = viewModel.hasNextCommand(),
                                    content = { DownArrowIcon(themeColor)() },
                                )
                            }
                        }
                        // A shortcut marked to send immediately is sent at once; the others are
                        // appended to the message field so they can be edited first.
                        ShortcutRow(
                            shortcuts = viewModel.shortcutMessages.value,
                            buttonColor = themeColor.buttonColor(),
                            counter = viewModel.counter,
                            onClick = ShortcutSendHandler(viewModel, analyticsHelper),
                            onLongClick = ShortcutLongPressHandler(analyticsHelper, selectedShortcutToRemove, showRemoveShortcutDialog),
                        )

                        // The message field and send button come last, below the shortcuts.
                        MessageInput(viewModel, themeColor)
                    }
                }
            },
        )

        // The dialogs are composed after PageContext in the outer Column. A Dialog opens its own
        // window, so this position does not affect the layout.
        DialogClients(showClientsDialog, viewModel, themeColor)
        DialogRemoveShortcut(
            showRemoveShortcutDialog,
            selectedShortcutToRemove,
            viewModel,
            themeColor,
        )
        // Shares showDialog with the add button in the control row.
        DialogAddShortcut(showDialog, viewModel, themeColor)
        // Visibility is owned by the view model rather than a local flag. onExport sets the log
        // filter first, then opens a create-document picker for plain text with the preferred file
        // name as its suggested title. The file is written only in the launcher callback at the
        // top, once the user confirms a location. Both dismissing and exporting call
        // hideExportDialog.
        DialogExportLogs(
            viewModel.showExportDialog,
            fileLogs = viewModel.getFileLogs(),
            onDismiss = { viewModel.hideExportDialog() },
            onExport = { fileName ->
                viewModel.updateLogsFilter(fileName)

                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TITLE, viewModel.getPreferredLogFileName())
                launcher.launch(intent)
                viewModel.hideExportDialog()
            },
        )
    }
}

/**
 * A changed log scrolls the log text to its end.
 */
fun scrollOnEvent(
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    event: LogsViewModel.UiEvent,
) {
    // maxValue is read when the coroutine starts, so text added during the animation is not
    // included; a later LogsChanged event scrolls to the new end.
    when (event) {
        is LogsViewModel.UiEvent.LogsChanged ->
            coroutineScope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
    }
}

/**
 * The opt-in is needed because the foundation library marks combinedClickable as experimental; it
 * gives the chips separate tap and long-press handling.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShortcutRow(
    shortcuts: List<MessageShortcut>,
    buttonColor: Color,
    counter: Int,
    onClick: (MessageShortcut) -> Unit,
    onLongClick: (MessageShortcut) -> Unit,
) {
    // LazyRow composes only the chips in view, so a long shortcut list scrolls sideways without
    // composing every chip.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Keys are label plus list position, so two shortcuts with the same label never collide.
        items(
            count = shortcuts.size,
            key = ShortcutKeyAt(ShortcutKey, shortcuts),
            contentType = ShortcutTypeAt(shortcuts),
        ) { index ->
            val shortcut = shortcuts[index]
            // The modifier order matters. clip comes before background so the fill is rounded, and
            // combinedClickable follows so its ripple is clipped too. padding comes last so the
            // whole chip, padding included, is the touch target.
            Box(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(buttonColor)
                        .combinedClickable(
                            onClick = ClickShortcut(onClick, shortcut),
                            onLongClick = LongClickShortcut(onLongClick, shortcut),
                        ).padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text(
                    text = shortcut.label,
                    color = buttonColor.textColor(),
                )
            }
        }
    }
}

/**
 * The text lives in viewModel.message, is edited through updateMessage and is sent by sendMessage.
 */
@Composable
fun MessageInput(
    viewModel: LogsViewModel,
    themeColor: Color,
) {
    val analyticsHelper = LocalAnalyticsHelper.current

    Row(
        modifier =
            Modifier
                .padding(top = 12.dp)
                .fillMaxWidth(),
    ) {
        // Blends the theme color one tenth of the way toward its text color. This gives the field
        // and the send button a tint slightly offset from the page background, and the same base
        // sets their enabled and disabled colors.
        val inputColor = lerp(themeColor, themeColor.textColor(), 0.1f)

        // weight(1f) lets the field take the width left after the 12 dp spacer and the send
        // button. With no entity, enabled falls back to false, the same rule the send button uses,
        // so nothing can be typed while canSendMessage() is false or the entity is null.
        TextField(
            value = viewModel.message.value,
            onValueChange = viewModel::updateMessage,
            modifier =
                Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
            enabled = viewModel.logViewEntity.value?.canSendMessage() ?: false,
            label = { Text(text = "Message") },
            colors =
                TextFieldDefaults.colors(
                    focusedTextColor = inputColor.textColor(),
                    unfocusedTextColor = inputColor.textColor(),
                    disabledTextColor = inputColor.textColor(),
                    focusedContainerColor = inputColor,
                    unfocusedContainerColor = inputColor,
                    disabledContainerColor = inputColor.copy(alpha = 0.4f),
                ),
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Sends whatever text the view model currently holds. Disabled, the container drops to 40%
        // alpha and the icon to 38%.
        Button(
            onClick = {
                analyticsHelper.buttonClickV2("LogsScreen", "btnSendMessage")

                viewModel.sendMessage()
            },
            modifier = Modifier.align(Alignment.CenterVertically),
            enabled = viewModel.logViewEntity.value?.canSendMessage() ?: false,
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = inputColor,
                    contentColor = inputColor.textColor(),
                    disabledContainerColor = inputColor.copy(alpha = 0.4f),
                    disabledContentColor = inputColor.textColor().copy(alpha = 0.38f),
                ),
            elevation = buttonElevation(),
        ) {
            Icon(
                Icons.Default.Send,
                contentDescription = "Send message",
            )
        }
    }
}

/**
 * Lists the IP of each client of a server entity in a fixed-height, scrollable box.
 */
@Composable
fun DialogClients(
    showClientsDialog: MutableState<Boolean>,
    viewModel: LogsViewModel,
    themeColor: Color,
) {
    // Composes nothing while the flag is false, so the dialog disappears as soon as any of its
    // close paths clears the flag.
    if (!showClientsDialog.value) return

    val dialogTextColor = themeColor.textColor()

    // Dismissing by back press or by tapping outside clears the flag, the same as the Close button
    // does.
    Dialog(
        onDismissRequest = { showClientsDialog.value = false },
    ) {
        // The background is clipped to 15 dp corners before the padding, so the padding sits
        // inside the rounded panel.
        Column(
            modifier =
                Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .background(themeColor)
                    .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.dialog_clients_title),
                color = dialogTextColor,
                style = MaterialTheme.typography.headlineSmall,
            )
            // The fixed 300 dp height with a border means a long list scrolls inside the box, and
            // an empty list still shows the empty frame.
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .border(1.dp, dialogTextColor, RoundedCornerShape(2.dp)),
            ) {
                // The safe cast yields null for a missing or non-server entity, and the list is
                // then empty instead of throwing.
                items((viewModel.logViewEntity.value as? Server<*>)?.clients ?: emptyList()) { client ->
                    Text(
                        text = client.ip,
                        modifier = Modifier.padding(4.dp),
                        color = dialogTextColor,
                    )
                }
            }
            // Closes only by clearing the flag; no view-model state changes.
            Button(
                onClick = { showClientsDialog.value = false },
                colors =
                    ButtonDefaults.elevatedButtonColors(
                        containerColor = themeColor.buttonColor(),
                        contentColor = dialogTextColor,
                    ),
                elevation = buttonElevation(),
            ) {
                Text(text = "Close")
            }
        }
    }
}

/**
 * Asks for confirmation before deleting the shortcut chosen by a long press.
 */
@Composable
fun DialogRemoveShortcut(
    showRemoveShortcutDialog: MutableState<Boolean>,
    selectedShortcut: MutableState<MessageShortcut?>,
    viewModel: LogsViewModel,
    themeColor: Color,
) {
    // Composes nothing while hidden.
    if (!showRemoveShortcutDialog.value) return

    Dialog(
        onDismissRequest = { showRemoveShortcutDialog.value = false },
        properties = DialogProperties(usePlatformDefaultWidth = true),
    ) {
        // Provides the theme's text color as the content color so that the title and label Texts
        // inherit it without setting a color each.
        CompositionLocalProvider(LocalContentColor provides themeColor.textColor()) {
            Column(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(15.dp))
                        .background(themeColor)
                        .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = "Remove shortcut?",
                    style = MaterialTheme.typography.headlineSmall,
                )
                // A null selection shows an empty line rather than failing.
                Text(text = selectedShortcut.value?.label ?: "")
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End),
                ) {
                    // Cancel only hides the dialog; selectedShortcut keeps its value.
                    Button(
                        onClick = { showRemoveShortcutDialog.value = false },
                        colors =
                            ButtonDefaults.buttonColors(
                                containerColor = themeColor.buttonColor(),
                                contentColor = themeColor.buttonColor().textColor(),
                            ),
                        elevation = buttonElevation(),
                    ) {
                        Text(text = "Cancel")
                    }
                    // Removes through the view model only when a shortcut is selected, then hides
                    // the dialog in either case.
                    Button(
                        onClick = {
                            selectedShortcut.value?.let { viewModel.removeShortcut(it) }
                            showRemoveShortcutDialog.value = false
                        },
                        colors =
                            ButtonDefaults.buttonColors(
                                containerColor = themeColor.buttonColor(),
                                contentColor = themeColor.buttonColor().textColor(),
                            ),
                        elevation = buttonElevation(),
                    ) {
                        Text(text = "Remove")
                    }
                }
            }
        }
    }
}

/**
 * Collects a label, a value and an auto-send choice, and adds them as a new shortcut.
 */
@Composable
fun DialogAddShortcut(
    showDialog: MutableState<Boolean>,
    viewModel: LogsViewModel,
    themeColor: Color,
) {
    val analyticsHelper = LocalAnalyticsHelper.current

    if (!showDialog.value) return

    // The platform default width is off so the dialog can span the screen. The outer 12 dp
    // padding, placed before the clip and background, leaves a margin at the screen edges, and the
    // inner 12 dp pads the content.
    Dialog(
        onDismissRequest = DismissDialogAction(showDialog),
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        CompositionLocalProvider(LocalContentColor provides themeColor.textColor()) {
            // The label, value and auto-send inputs are kept by the view model, which reads them
            // when the shortcut is added.
            Column(
                modifier =
                    Modifier
                        .padding(12.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(15.dp))
                        .background(themeColor)
                        .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = stringResource(R.string.dialog_add_shortcut_title),
                    style = MaterialTheme.typography.headlineSmall,
                )
                // Both text fields write straight to view-model state through handler classes. The
                // typed text therefore survives recomposition, and nothing in this dialog clears
                // it when the dialog closes.
                TextField(
                    value = viewModel.dialogInputLabel.value,
                    onValueChange = DialogLabelChangedFunction(viewModel),
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = stringResource(R.string.dialog_shortcut_label)) },
                )
                TextField(
                    value = viewModel.dialogInputValue.value,
                    onValueChange = DialogValueChangedFunction(viewModel),
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = stringResource(R.string.dialog_shortcut_value)) },
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox and its label both change dialogInputAutoSend. The checkbox
                    // passes on the new checked value, while the clickable label goes through
                    // DialogAutoSendToggle.
                    Checkbox(
                        checked = viewModel.dialogInputAutoSend.value,
                        onCheckedChange = DialogAutoSendChangedFunction(viewModel),
                    )
                    Text(
                        text = stringResource(R.string.dialog_shortcut_autosend),
                        modifier = Modifier.clickable(onClick = DialogAutoSendToggle(viewModel)),
                    )
                }
                // The button is disabled while the label or the value is empty. Spaces alone can
                // still be saved.
                Button(
                    onClick = AddShortcutAction(analyticsHelper, viewModel, showDialog),
                    modifier = Modifier.align(Alignment.End),
                    enabled = viewModel.dialogShortcutValidInputs(),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = themeColor.buttonColor(),
                            contentColor = themeColor.buttonColor().textColor(),
                        ),
                    elevation = buttonElevation(),
                ) {
                    Text(text = "Add")
                }
            }
        }
    }
}

/*
 * Shows a settings button whose dropdown toggles message sender prefixes, opens a text colour
 * submenu or opens a font size submenu. Four remembered booleans decide which of the three
 * dropdowns or the colour picker dialog is visible. Each entry that moves between them clears one
 * flag and sets another, so only one is open at a time. Chosen values are not kept here: they
 * leave through the update callbacks, and the fontSize and textColor passed back in decide which
 * entry carries a check mark.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.core.Resource
import ralnera.steffenrvs.ralnera.feature_note.presentation.logs.DialogColorPicker

/**
 * updateTextColor takes null only when the colour picker's reset action fires; every other path
 * passes a concrete Color.
 */
@Composable
fun MenuSettings(
    fontSize: TextUnit,
    textColor: Color,
    messagePrefixes: Boolean,
    updateFontSize: (TextUnit) -> Unit,
    updateTextColor: (Color?) -> Unit,
    updateMessagePrefixes: (Boolean) -> Unit,
){
    // Visibility of the main menu, kept with remember so it survives recomposition but not
    // recreation of the composition.
    var expanded by remember {
        mutableStateOf(false)
    }
    // Visibility of the font size submenu; set only from the main menu's font size entry.
    var expandedFontSize by remember {
        mutableStateOf(false)
    }
    // Visibility of the text colour submenu; set only from the main menu's colour entry.
    var expandedTextColor by remember{
        mutableStateOf(false)

    }
    // Visibility of the colour picker dialog; each of the dialog's three callbacks clears it, and
    // none of them reopens a menu.
    var showColorPicker by remember {
        mutableStateOf(false)
    }
    //SettingsMenuBtn (Box)
    Box{
        // The Box anchors all three dropdowns to this button, so each submenu appears where the
        // main menu was.
        IconButton(
            onClick ={ expanded = true }
        ) {
            //ICON
            Icon(Icons.Default.Settings, "Settings")
        }
        //SettingsMenu (DropdownMenu)
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
            }
        ){
            // The label offers the opposite of the current state, and the click sends the negated
            // flag, e.g. messagePrefixes true shows the hide label and calls
            // updateMessagePrefixes(false).
            MenuOption(
                label = stringResource(if (messagePrefixes) R.string.hide_message_sender else R.string.show_message_sender),
                onClick = {
                    expanded  = false
                    updateMessagePrefixes(!messagePrefixes)
                },
                closeOnClick = true,
                endIcon = null
            )

            // This opens the colour submenu; the main menu is closed first so the two never show
            // together.
            MenuOption(
                label = stringResource(R.string.theme_color),
                onClick = {
                    expanded = false
                    expandedTextColor = true
                },
                closeOnClick = true,
                endIcon = null
            )

            // Like the colour entry, this swaps the main menu for the font size submenu in one
            // click.
            MenuOption(
                label = stringResource(R.string.font_size),
                onClick = {
                    expanded = false
                    expandedFontSize = true
                },
                closeOnClick = true,
                endIcon = null
            )
        }
        //TextColorMenu (DropdownMenu)
        DropdownMenu(
            expanded = expandedTextColor,
            onDismissRequest = {
                expandedTextColor = false
                expanded = true
            }
        ){
            // The header and an outside dismiss both close the submenu and reopen the main menu,
            // so backing out never leaves the user with no menu.
            MenuHeader(stringResource(R.string.theme_color)) {
                expandedTextColor = false
                expanded = true
            }
            //Colors
            listOf(
                Color.White,
                Color.Black,
                Color.Blue,
                Color.Green
            ).forEach {
                // The check mark goes on the entry equal to the current textColor. Choosing an
                // entry closes the submenu without reopening the main menu.
                MenuOption(
                    label = it.value.toString(),
                    onClick = {
                        updateTextColor(it)
                        expandedTextColor = false
                    },
                    endIcon = if(textColor == it) Resource.ImageVectorResource(
                        Icons.Default.Check) else null,
                )
            }
            // The last entry opens the colour picker dialog for any other colour.
            MenuOption(
                label = stringResource(R.string.custom_color),
                onClick = {
                    expandedTextColor = false
                    showColorPicker = true
                },
                closeOnClick = true,
                endIcon = null
            )
        }

        //FontSizeMenu (DropdownMenu)
        DropdownMenu(
            expanded = expandedFontSize,
            onDismissRequest = {
                expandedFontSize = false
                expanded = true
            }
        ){
            // Same back-to-main behaviour as the colour submenu header.
            MenuHeader(stringResource(R.string.font_size)) {
                expandedFontSize = false
                expanded = true
            }
            //FontSizes
            listOf(
                8.sp,
                9.sp,
                10.sp,
                11.sp,
                12.sp,
                13.sp,
                14.sp,
                16.sp,
                18.sp,
                22.sp,
                28.sp,
                38.sp
            ).forEach {
                // The label drops the fraction of the sp value, e.g. 14.sp shows as 14. The check
                // mark marks the size equal to fontSize, and a pick closes every menu.
                MenuOption(
                    label = "${it.value.toInt()}",
                    onClick = {
                        updateFontSize(it)
                        expandedFontSize = false
                    },
                    endIcon = if(fontSize == it) Resource.ImageVectorResource(Icons.Default.Check) else null,
                )
            }
        }
        //ColorPicker
        DialogColorPicker(showColorPicker, textColor,
            onDismiss = {
                showColorPicker = false
            }, onResetToDefault = {
                updateTextColor(null)
                showColorPicker = false
            }, onUpdateColor = {
                updateTextColor(it)
                showColorPicker = false
        })
    }
}

/**
 * One entry of the settings menus. The callers close their menus in onClick themselves;
 * closeOnClick marks the entries that leave the current menu.
 */
@Composable
fun MenuOption(
    label: String,
    onClick: () -> Unit,
    closeOnClick: Boolean = false,
    endIcon: Resource? = null,
) {
    // The trailing icon is built from endIcon. A vector resource is drawn directly, and a painter
    // resource is first loaded through painterResource.
    DropdownMenuItem(
        text = { Text(text = label) },
        onClick = onClick,
        trailingIcon = when (endIcon) {
            is Resource.ImageVectorResource -> {
                { Icon(endIcon.imageVector, endIcon.contentDescription) }
            }
            is Resource.PainterResource -> {
                { Icon(painterResource(endIcon.painter), endIcon.contentDesciption) }
            }
            // With no endIcon the trailing slot gets null, so the row reserves no space for an
            // icon.
            null -> null
        }
    )
}

/**
 * The title of a submenu; its click leads back to the main menu.
 */
@Composable
fun MenuHeader(
    label: String,
    onClick: () -> Unit,
) {
    // The back arrow has a null content description, so accessibility services read only the bold
    // label.
    DropdownMenuItem(
        text = { Text(text = label, fontWeight = FontWeight.Bold) },
        onClick = onClick,
        leadingIcon = { Icon(Icons.Default.ArrowBack, null) }
    )
}

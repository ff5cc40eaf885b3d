/*
 * Supplies shared button styling from the current MaterialTheme. It offers an elevation that
 * defaults to 2 dp and two colour sets, neutral on surfaceVariant and secondary on the secondary
 * colour, each pairing a container with its matching on-colour for the content. As composables,
 * these can be called only during composition.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun buttonElevation(defaultElevation: Dp = 2.dp): ButtonElevation =
    ButtonDefaults.buttonElevation(defaultElevation = defaultElevation)

@Composable
fun buttonNeutral(): ButtonColors = ButtonDefaults.buttonColors(
    containerColor = MaterialTheme.colorScheme.surfaceVariant,
    contentColor = MaterialTheme.colorScheme.onSurfaceVariant
)

@Composable
fun buttonSecondary(): ButtonColors = ButtonDefaults.buttonColors(
    containerColor = MaterialTheme.colorScheme.secondary,
    contentColor = MaterialTheme.colorScheme.onSecondary
)

/*
 * Sets the given dialog flag to true without any analytics event, and never clears it.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.runtime.MutableState

class ShowDialogAction(private val showDialog: MutableState<Boolean>) : Function0<Unit> {
    override operator fun invoke() {
        showDialog.value = true
    }
}

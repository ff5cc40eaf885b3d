/*
 * Pop-up setting used by ClientInstanceNavigate that keeps the state of popped destinations saved.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.navigation.PopUpToBuilder

object ClientInstanceSaveStatePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(popUp: PopUpToBuilder) {
        popUp.saveState = true
    }
}

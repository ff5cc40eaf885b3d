/*
 * Pop-up setting that saves the state of every destination removed while popping.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.navigation.PopUpToBuilder

object ClientInstanceGraphSaveStatePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}

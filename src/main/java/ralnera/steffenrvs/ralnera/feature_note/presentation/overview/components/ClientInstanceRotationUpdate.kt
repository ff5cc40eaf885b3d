package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

/**
 *  Updates the current rotation depending on the animation progress
 *
 * @param currentRotation  Mutable reference of the current rotation to update
 * */
class ClientInstanceRotationUpdate(private val currentRotation: MutableState<Float>) : (Animatable<Float, AnimationVector1D>) -> Unit {
    /**
     * Copies the value only when invoked, so currentRotation stays unchanged between calls and
     * does not track the animation by itself.
     */
    override fun invoke(animated: Animatable<Float, AnimationVector1D>) {
        currentRotation.value = animated.value
    }
}

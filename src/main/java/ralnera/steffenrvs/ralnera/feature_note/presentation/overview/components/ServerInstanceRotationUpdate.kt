/*
 * Animation update callback that copies an Animatable's current Float value into a MutableState,
 * so composables reading that state can show the latest rotation.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

internal class ServerInstanceRotationUpdate(
  private val currentRotation: MutableState<Float>,
) : (Animatable<Float, AnimationVector1D>) -> Unit {

  override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
    // Only the value is copied; the Animatable itself is not kept.
    currentRotation.value = animatable.value
  }
}

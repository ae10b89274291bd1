/*
 * Restarts a progress Animatable from 0 to 1 over a fixed 900 ms linear tween. durationMs only
 * decides whether it runs at all.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

private suspend fun animateProgress(durationMs: Int, progress: Animatable<Float, AnimationVector1D>) {
    if (durationMs > 0) {
        progress.snapTo(0f)
        progress.animateTo(1f, animationSpec = tween(durationMillis = 900, easing = LinearEasing))
    }
}

package app.ui

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

/** Animate a float state to a target and run a callback when done. */
class AnimateThenRun(
    private val target: Float,
    private val onDone: () -> Unit,
    private val value: MutableFloatState,
) {
    suspend fun run() {
        animate(
            initialValue = value.floatValue,
            targetValue = target,
            animationSpec = tween(durationMillis = 360, easing = t.z_2.b),
        ) { animatedValue, _ -> value.floatValue = animatedValue }
        // Reached only when animate returns normally; a cancelled coroutine throws out of animate
        // and skips onDone.
        onDone()
    }
}

/*
 * On release, this either dismisses through onFallback or springs the offset back, with both
 * limits scaled by screen density.
 */
package app.ui

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density

// springs the offset back to zero, unless it was dragged or flung past the threshold; then onFallback runs
private class ScrollAnimationJob(
    private val density: Density,
    private val onFallback: () -> Unit,
    private val offsetState: MutableFloatState,
) {
    suspend operator fun invoke(speed: Float) {
        val current = offsetState.floatValue
        // The limits are in pixels. At density 2, an offset over 240 px or a speed over 1600 px/s
        // triggers onFallback.
        val maxStartDistance = density.density * 120
        val maxStartSpeed = density.density * 800f

        return if (current > maxStartDistance || speed > maxStartSpeed) {
            onFallback.invoke()
        } else {
            // Each animation frame writes into offsetState, so anything reading it follows the
            // spring.
            animate(
                initialValue = current,
                targetValue = 0f,
                animationSpec = spring(stiffness = 600f),
                block = { value, _ -> offsetState.floatValue = value },
            )
        }
    }
}

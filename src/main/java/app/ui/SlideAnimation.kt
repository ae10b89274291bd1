/*
 * Animates a float offset toward start when forward is true, or toward end otherwise, over 360 ms,
 * and then calls onFinished.
 */
package app.ui

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlin.math.abs

class SlideAnimation(private val forward: Boolean, private val start: Float, private val end: Float, private val onFinished: () -> Unit, private val offset: MutableFloatState) {
    suspend fun run() {
        val target = if (forward) start else end
        // A gap of 1 or less skips both the animation and onFinished, so a move from 99.5 toward
        // 100 does nothing.
        if (abs(offset.floatValue - target) > 1f) {
            val from = offset.floatValue
            val spec = tween<Float>(durationMillis = 360)
            animate(from, target, animationSpec = spec) { value, velocity ->
                offset.floatValue = value
            }
            onFinished()
        }
    }
}

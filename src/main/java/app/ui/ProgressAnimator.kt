/*
 * Once per frame, animate adds rate × speed × elapsed seconds to progress, capped at limit.
 * Reaching limit clears enabled and sets finished. The loop returns as soon as enabled is false,
 * so other code can stop it between frames.
 */
package app.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlin.math.min

/** Advance a progress value toward [limit] from rate, speed, and frame time. */
class ProgressAnimator(
    private val limit: Double,
    private val speed: Double,
    private val enabled: MutableState<Boolean>,
    private val progress: MutableDoubleState,
    private val rate: MutableDoubleState,
    private val finished: MutableState<Boolean>,
) {
    private var lastFrameNanos = 0L

    /** Returns when stopped or complete. */
    suspend fun animate() {
        // The reset makes the first frame after a restart add nothing, instead of the whole gap
        // since the last run.
        lastFrameNanos = 0L
        if (!enabled.value) return

        while (true) {
            val frameNanos = withFrameNanos { nanos -> nanos }
            // The frame gap is capped at 0.1 s, so a stalled frame cannot jump far. For example,
            // rate 2 and speed 1.5 over 16 ms add 0.048.
            val dt = if (lastFrameNanos == 0L) {
                0.0
            } else {
                ((frameNanos - lastFrameNanos) / 1_000_000_000.0).coerceAtMost(0.1)
            }
            progress.doubleValue = min(limit, progress.doubleValue + rate.doubleValue * dt * speed)
            if (progress.doubleValue >= limit) {
                enabled.value = false
                finished.value = true
            }
            lastFrameNanos = frameNanos
            if (!enabled.value) return
        }
    }
}

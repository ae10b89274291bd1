/*
 * Wraps a float scroll state as a one-argument function whose behaviour depends on kind: 0 reads
 * an offset, 1 adds a delta and any other value sets the position.
 */
package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.max

class ScrollLambda(
    private val scrollState: MutableFloatState,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> IntOffset(0, scrollState.floatValue.toInt())
            1 -> {
                val delta = value as Float
                // Clamping at zero stops scrolling above the top; a delta of -50 from 20 gives 0.
                scrollState.floatValue = max(0f, scrollState.floatValue + delta)
                Unit
            }

            else -> {
                val offset = value as Float
                scrollState.floatValue = offset
                Unit
            }
        }
    }
}

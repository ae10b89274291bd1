/*
 * Turns a drag handler into a pointer-input block. Every drag event goes to ScaledCallback2, which
 * is built from the callback, scope and threshold.
 */
package app.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class HeatRiskFlowLambda(private val onResult: (Double) -> Unit, private val threshold: Double) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectDragGestures(onDrag = ScaledCallback2(onResult, scope, threshold))
    }
}

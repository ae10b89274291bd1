package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Reports each tap on the pointer input scope to [action]. */
class DelayedLauncher(private val action: (Double) -> Unit, private val delayMs: Double) {
    suspend fun run(scope: PointerInputScope) {
        // The tap's x is taken as a fraction of the width. For example, 200 px on a 400 px width
        // with delayMs 1000 gives 500.
        scope.detectTapGestures(onTap = { offset -> action(offset.x / scope.size.width * delayMs) })
    }
}

package app.account2

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pinch zooms the photo (kept within 1 to 4) and a drag moves it; ScaleColorUpdater.java is the
 * compiled form of this gesture lambda.
 */
internal suspend fun PointerInputScope.collectProfileFlow(
    scale: MutableFloatState,
    colorState: MutableState<Offset>
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 4f)
        colorState.value = colorState.value + pan
    }
}

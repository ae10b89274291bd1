/*
 * Encodes the cropped bitmap on Dispatchers.Default and hands the resulting data URL to done. done
 * runs after withContext returns, back in the caller's coroutine context.
 */
package app.account2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun processBitmapCoroutine(
    done: (String) -> Unit,
    src: Bitmap,
    zoom: MutableFloatState,
    move: MutableState<Offset>,
    canvasWidth: MutableFloatState
) {
    val encoded = withContext(Dispatchers.Default) {
        encodeBitmapCoroutine(src, zoom, move, canvasWidth)
    }
    done(encoded)
}

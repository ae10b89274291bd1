/*
 * Renders the source bitmap into a 512×512 JPEG on a white background, applying the user's zoom
 * and pan, and returns it as a base64 data URL. The three states are read once at the start.
 */
package app.account2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Base64
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import java.io.ByteArrayOutputStream
import kotlin.math.min

fun encodeBitmapCoroutine(
    src: Bitmap,
    zoom: MutableFloatState,
    move: MutableState<Offset>,
    canvasWidth: MutableFloatState
): String {
    val scale = zoom.floatValue
    val shift = move.value
    val width = canvasWidth.floatValue
    val out = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    // Makes the shorter side span 512 pixels before zoom is applied; for example, 1024×768 at zoom
    // 1 gives 512/768 ≈ 0.667.
    val fit = 512f / min(src.width, src.height) * scale
    // Converts on-screen pan offsets into output pixels; for example, a 256-wide canvas gives a
    // ratio of 2.
    val ratio = 512f / width
    val matrix = Matrix().apply {
        postTranslate(-src.width / 2f, -src.height / 2f)
        postScale(fit, fit)
        // The order matters: the image is centred on the origin, then scaled, then moved to the
        // output centre (256) plus the scaled pan.
        postTranslate(shift.x * ratio + 256f, shift.y * ratio + 256f)
    }
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(src, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
    // Lower the JPEG quality step by step until the data URL is small enough
    var quality = 86
    while (true) {
        val buffer = ByteArrayOutputStream()
        out.compress(Bitmap.CompressFormat.JPEG, quality, buffer)
        val encoded = "data:image/jpeg;base64," + Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP)
        // The qualities tried are 86, 78, 70 and so on down to 30, and at 30 the result is
        // returned whatever its length, so there are at most eight passes.
        if (encoded.length < 380000 || quality <= 30) return encoded
        quality -= 8
    }
}

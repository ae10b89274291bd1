package app.ui

import android.graphics.Bitmap
import android.graphics.Paint
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap

/** Map marker pictures. */
object FilterChips {
    /**
     * A round route-end marker of 12 × [iconSize] px in [color] with a white ring; the start marker
     * ([start]) is filled, the finish marker has a white centre.
     */
    fun createMarkerBitmap(iconSize: Float, color: Int, start: Boolean): Bitmap {
        val size = (12 * iconSize).toInt()
        val r = size / 2f
        return createBitmap(size, size).applyCanvas {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = 0xFFFFFFFF.toInt()
            drawCircle(r, r, r, paint)
            paint.color = color
            drawCircle(r, r, r * 0.75f, paint)
            if (!start) {
                paint.color = 0xFFFFFFFF.toInt()
                drawCircle(r, r, r * 0.3f, paint)
            }
        }
    }
}

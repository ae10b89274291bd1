/*
 * Builds density-scoped offset lambdas that move a screen point up and left by a fixed distance
 * per shape, multiplied by scale; the Density receiver goes unused.
 */
package app.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import com.mapbox.maps.ScreenCoordinate

object OffsetFactory {
    /**
     * Example: point (100, 50) with scale 2 gives d = 34 and IntOffset(66, 16); toInt truncates
     * toward zero.
     */
    fun pin(point: ScreenCoordinate, scale: Float): Density.() -> IntOffset = {
        val d = 17 * scale
        IntOffset((point.x - d).toInt(), (point.y - d).toInt())
    }

    fun ring(point: ScreenCoordinate, scale: Float): Density.() -> IntOffset = {
        val d = 11 * scale
        IntOffset((point.x - d).toInt(), (point.y - d).toInt())
    }

    fun center(point: ScreenCoordinate, scale: Float): Density.() -> IntOffset = {
        val d = 20 * scale
        IntOffset((point.x - d).toInt(), (point.y - d).toInt())
    }
}

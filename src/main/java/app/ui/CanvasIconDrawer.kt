/*
 * Implements a DrawScope callback, so an instance can be handed to a Compose Canvas or drawing
 * modifier. Every x coordinate is measured from the current canvas width, which keeps the bars
 * pinned to the right edge at any size.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp

/**
 * Draws two bars rotated by 28 degrees, the second at 55% alpha,
 * clipped to the right-most 86dp of the canvas.
 */
private class CanvasIconDrawer(private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // The clip cuts off whatever the rotation swings left of width minus 86dp, or above or
            // below the canvas.
            clipRect(
                left = size.width - 86.dp.toPx(),
                top = 0f,
                right = size.width,
                bottom = size.height,
            ) {
                // The pivot is 20dp in from the right edge on the top line, so both bars turn
                // about the same point.
                rotate(degrees = 28f, pivot = Offset(size.width - 20.dp.toPx(), 0f)) {
                    drawRect(
                        color = color,
                        topLeft = Offset(size.width - 56.dp.toPx(), -80.dp.toPx()),
                        size = Size(70.dp.toPx(), 360.dp.toPx()),
                    )
                    // The thin bar starts 8dp past the right edge, and the clockwise turn moves
                    // its lower part left into the clipped strip.
                    drawRect(
                        color = color.copy(alpha = 0.55f),
                        topLeft = Offset(size.width + 8.dp.toPx(), -80.dp.toPx()),
                        size = Size(14.dp.toPx(), 360.dp.toPx()),
                    )
                }
            }
        }
    }
}

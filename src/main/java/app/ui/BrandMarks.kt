/*
 * Draws the two sign-in provider marks. Apple's is an ImageVector built anew on each call, to be
 * placed like any icon. Google's is a DrawScope extension that paints straight into whatever area
 * the caller gives it.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** The Apple mark on a 24-unit grid: the apple and its leaf. */
fun buildAppleLogo(): ImageVector = ImageVector.Builder("Apple", 24.dp, 24.dp, 24f, 24f).apply {
    // One black fill holds two closed subpaths: the body, then the leaf above it. Coordinates are
    // in the 24 by 24 viewport, so at the 24 dp default size one unit is one dp.
    path(fill = SolidColor(Color.Black)) {
        moveTo(16.4f, 12.7f)
        curveTo(16.4f, 10.4f, 18.3f, 9.3f, 18.4f, 9.2f)
        curveTo(17.3f, 7.6f, 15.6f, 7.4f, 15.0f, 7.4f)
        curveTo(13.6f, 7.2f, 12.2f, 8.2f, 11.5f, 8.2f)
        curveTo(10.8f, 8.2f, 9.7f, 7.4f, 8.5f, 7.4f)
        curveTo(6.9f, 7.5f, 5.5f, 8.4f, 4.7f, 9.8f)
        curveTo(3.1f, 12.6f, 4.3f, 16.7f, 5.8f, 18.9f)
        curveTo(6.6f, 20.0f, 7.5f, 21.2f, 8.6f, 21.1f)
        curveTo(9.7f, 21.1f, 10.1f, 20.4f, 11.4f, 20.4f)
        curveTo(12.7f, 20.4f, 13.1f, 21.1f, 14.2f, 21.1f)
        curveTo(15.4f, 21.1f, 16.2f, 20.0f, 16.9f, 18.9f)
        curveTo(17.8f, 17.6f, 18.2f, 16.4f, 18.2f, 16.3f)
        curveTo(18.2f, 16.3f, 16.4f, 15.6f, 16.4f, 12.7f)
        close()
        moveTo(14.6f, 5.9f)
        curveTo(15.2f, 5.2f, 15.6f, 4.2f, 15.5f, 3.2f)
        curveTo(14.6f, 3.2f, 13.6f, 3.8f, 13.0f, 4.5f)
        curveTo(12.4f, 5.1f, 11.9f, 6.1f, 12.1f, 7.1f)
        curveTo(13.0f, 7.2f, 14.0f, 6.6f, 14.6f, 5.9f)
        close()
    }
}.build()

/** The Google "G": four coloured arcs and the bar, filling the draw area. */
fun DrawScope.drawGoogleMark() {
    // Everything scales from the smaller side. On a 40 by 40 area the stroke is 8.8, and the arcs
    // sit on a 31.2 square inset by 4.4, so the stroke's outer edge touches the area's edge.
    val stroke = size.minDimension * 0.22f
    val inset = stroke / 2
    val arcSize = Size(size.minDimension - stroke, size.minDimension - stroke)
    val topLeft = Offset(inset, inset)
    // Angles are in degrees, clockwise from three o'clock. The arcs span -150 to -45, 150 to 210,
    // 45 to 150 and -10 to 45, so the ring is closed everywhere except between -45 and -10, the
    // G's opening.
    drawArc(Color(0xFFEA4335), -150f, 105f, false, topLeft, arcSize, style = Stroke(stroke))
    drawArc(Color(0xFFFBBC05), 150f, 60f, false, topLeft, arcSize, style = Stroke(stroke))
    drawArc(Color(0xFF34A853), 45f, 105f, false, topLeft, arcSize, style = Stroke(stroke))
    drawArc(Color(0xFF4285F4), -10f, 55f, false, topLeft, arcSize, style = Stroke(stroke))
    // The bar starts at the area's centre and runs to its right edge. It is as thick as the stroke
    // and centred on the middle line.
    drawRect(
        Color(0xFF4285F4),
        Offset(size.width / 2, size.height / 2 - stroke / 2),
        Size(size.width / 2, stroke),
    )
}

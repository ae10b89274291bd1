/*
 * Draws a run's route as a small orange line on a dark rounded box, scaled so the shape keeps its
 * proportions and sits centred.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/** A run's route line ([lat, lng] points) drawn small, fitted into the box. */
@Composable
fun RunThumbnail(points: List<DoubleArray>, modifier: Modifier) {
    Canvas(modifier.clip(RoundedCornerShape(10.dp)).background(Color(0xFF0E1B26))) {
        if (points.size < 2) return@Canvas
        val minLat = points.minOf { it[0] }; val maxLat = points.maxOf { it[0] }
        val minLng = points.minOf { it[1] }; val maxLng = points.maxOf { it[1] }
        // Longitude degrees narrow by the cosine of latitude; at 60° cosM is 0.5, so a degree east
        // spans half a degree north.
        val cosM = cos(((minLat + maxLat) / 2.0) * PI / 180.0)
        // The 1e-6 floor keeps a straight north-south or east-west route from dividing by zero
        // below.
        val spanX = max((maxLng - minLng) * cosM, 1e-6)
        val spanY = max(maxLat - minLat, 1e-6)
        val pad = density * 6
        // One scale for both axes, the smaller fit, so nothing stretches; the offsets centre the
        // other axis.
        val s = min((size.width - 2 * pad) / spanX, (size.height - 2 * pad) / spanY)
        val offX = (size.width - spanX * s) / 2.0
        val offY = (size.height - spanY * s) / 2.0
        val path = Path()
        points.forEachIndexed { i, p ->
            val x = (offX + (p[1] - minLng) * cosM * s).toFloat()
            // Screen y grows downward, so measuring from maxLat puts north at the top.
            val y = (offY + (maxLat - p[0]) * s).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(path, Color(0xFFF39237), style = Stroke(width = density * 2.5f, cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

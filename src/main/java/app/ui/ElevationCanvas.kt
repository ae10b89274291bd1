/*
 * Renders an altitude chart for distances from zero to momPeak. It samples the route's altitude at
 * 121 evenly spaced distances and scales them between the lowest sample and a span of at least 20.
 * It then draws a filled outline. Coloured strips for the rideBandColors segments run along a 4 dp
 * band at the bottom, and a vertical line with a dot marks the marker distance.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

// Draws the elevation profile of the route, the optional band segments
// along the bottom and a marker at the current position.
internal class ElevationCanvas(
    private val marker: Double,
    private val momPeak: Double,
    private val route: PathSampler,
    private val rideBandColors: RunWeather?,
) : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        val ds = p1
        val w = ds.size.width
        val h = ds.size.height
        val steps = 120
        // Sample s reads the route at distance s / 120 * momPeak, so s = 60 lands halfway along;
        // element 2 of the interpolated array is taken as the altitude.
        val altsArr = DoubleArray(steps + 1) { s ->
            val d = s.toDouble() / steps * momPeak
            route.interpolateAt(d)[2]
        }
        // NaN samples are dropped only for the scale; the path below still receives every sample.
        val alts = altsArr.filter { !it.isNaN() }
        val minA = alts.minOrNull() ?: 0.0
        // maxA is a span, not a maximum: altitudes 100 to 130 give 30, 100 to 110 are raised to
        // 20, and with no valid samples minA is 0 and the span 20.
        val maxA = maxOf(20.0, (alts.maxOrNull() ?: 1.0) - minA)

        if (rideBandColors != null) {
            val band = 4f
            rideBandColors!!.segments.forEach { seg ->
                val c = start[difficultyKey(seg)] ?: return@forEach
                // Segments whose key has no colour are skipped; each strip is one pixel wider so
                // neighbouring strips overlap.
                ds.drawRect(
                    c,
                    Offset((seg.fromKm / momPeak * w).toFloat(), h - ds.run { band.dp.toPx() }),
                    Size(((seg.toKm - seg.fromKm) / momPeak * w).toFloat() + 1f, ds.run { band.dp.toPx() })
                )
            }
        }
        val line = Path()
        altsArr.forEachIndexed { idx, a ->
            val x = idx.toFloat() / steps * w
            val y = PaceBarContent.computeFraction(ds, minA, maxA, a)
            if (idx == 0) line.moveTo(x, y) else line.lineTo(x, y)
        }
        val fill = Path(); fill.addPath(line)
        // The fill closes down to the top of the 4 dp band rather than the canvas bottom.
        fill.lineTo(w, h - ds.run { 4.dp.toPx() }); fill.lineTo(0f, h - ds.run { 4.dp.toPx() }); fill.close()
        ds.drawPath(fill, Color(0x26FFFFFF))
        ds.drawPath(line, Color(0xF2FFFFFF), style = Stroke(width = ds.run { 1.6f.dp.toPx() }))

        // With marker 2.5, momPeak 10 and width 400, x is 100; the 1e-6 floor keeps a zero momPeak
        // from dividing by zero.
        val mx = (marker / maxOf(1e-6, momPeak) * w).toFloat()
        val marks = Color.White
        ds.drawLine(
            marks,
            Offset(mx, 0f),
            Offset(
                mx,
                h
            ),
            ds.run { 2.dp.toPx() }
        )
        ds.drawCircle(
            marks,
            ds.run { 5.dp.toPx() },
            Offset(
                mx,
                PaceBarContent.computeFraction(
                    ds,
                    minA,
                    maxA,
                    route.interpolateAt(marker)[2]
                )
            )
        )
    }
}

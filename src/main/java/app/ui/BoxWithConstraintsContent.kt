/*
 * Draws a horizontal race progress bar inside a BoxWithConstraints scope. A dimmed full-width
 * track is painted first, then a gradient fill whose width is the runner's share of the course,
 * then one thin tick per route landmark. Later children paint over earlier ones, so the fill and
 * ticks sit on top of the track.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.ui.Here as HereSnapshot
import app.ui.RfRace as RaceRoute

@Composable
private fun BoxWithConstraintsScope.BoxWithConstraintsContent(
    runner: LiveRunner,
    km: Double,
    aid: HereSnapshot?,
    route: RaceRoute?,
) {
    // Background track spanning the full width.
    Box(
        Modifier.align(Alignment.CenterStart)
            .fillMaxWidth(1f)
            .height(8.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0x24FFFFFF), RectangleShape)
    )
    // Progress up to the runner's position.
    val p = (runner.km / km).coerceIn(0.0, 1.0).toFloat()
    // The fill width scales with maxWidth: 10 of 40 km gives 0.25, or 80dp on a 320dp bar. The
    // gradient ends in the aid heat colour, and is plain AccentColor when either is null.
    Box(
        Modifier.align(Alignment.CenterStart).width(p * maxWidth)
            .height(8.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(AccentColor, aid?.heat?.color ?: AccentColor)
                )
            )
    )
    // A tick at each landmark; the runner's next one is highlighted.
    val stations = route?.landmarks ?: emptyList()
    for (station in stations) {
        // Clamped like the fill, so a landmark beyond km sits at the right edge; 21 of 42 km lands
        // at half width.
        val frac2 = (station.km / km).coerceIn(0.0, 1.0).toFloat()
        // Landmarks are matched by name, so landmarks that share a name are all highlighted.
        val isNext = station.name == runner.next?.name
        Box(
            Modifier
                .offset(maxWidth * frac2, 0.dp)
                .width(2.dp)
                .fillMaxHeight(1f)
                .background(
                    if (isNext) Color.White else Color(0x80FFFFFF),
                    RectangleShape,
                )
        )
    }
}

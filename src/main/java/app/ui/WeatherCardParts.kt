package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.time.Instant
import kotlin.math.cos
import kotlin.math.min

// Parts of the next-run card (app/ui/WeatherCards.kt nextRunCard).

/** A large value on one line, cut with an ellipsis when it doesn't fit. */
@Composable
fun valueText(text: String, style: TextStyle, color: Color, modifier: Modifier = Modifier) {
    Box(modifier) { Text(text, color = color, maxLines = 1, overflow = TextOverflow.Ellipsis, style = style) }
}

/** Loads the forecast of [run] starting at [at], at the run's pace, as a result: a failure is kept. */
class WeatherLoader(
    private val context: android.content.Context,
    private val run: RunPlan,
    private val at: Instant,
    private val distance: Double,
) : suspend (ProduceStateScope<Result<RunWeather>?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Result<RunWeather>?>) {
        scope.value = runCatching { RouteForecastLoader.fetchForecast(context, run, at, run.pace) }
    }
}

/** Moves [now] on every 30 seconds, so texts like "Updated 5 min ago" stay true. */
class ClockTicker(private val now: MutableState<Instant>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            delay(30_000)
            now.value = Instant.now()
        }
    }
}

/**
 * Draws the route in its box, north up, each stretch in the colour of how hard its forecast
 * segment is ([distances] holds each point's km from the start); a stretch no segment covers is
 * drawn faint white. [kind] 1 is this route chart.
 */
class ChartDrawer(
    private val points: List<DoubleArray>,
    private val segments: List<Seg>,
    private val distances: DoubleArray,
    private val kind: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (points.size < 2) return
        val minLat = points.minOf { it[0] }
        val maxLat = points.maxOf { it[0] }
        val minLon = points.minOf { it[1] }
        val maxLon = points.maxOf { it[1] }
        // A degree of longitude shrinks with the cosine of the latitude.
        val lonScale = cos(Math.toRadians((minLat + maxLat) / 2))
        val pad = 6.0 * scope.density
        val w = scope.size.width - 2 * pad
        val h = scope.size.height - 2 * pad
        val scale = min(w / maxOf((maxLon - minLon) * lonScale, 1e-9), h / maxOf(maxLat - minLat, 1e-9))
        val left = pad + (w - (maxLon - minLon) * lonScale * scale) / 2
        val top = pad + (h - (maxLat - minLat) * scale) / 2
        for (i in 1 until points.size) {
            val seg = segments.firstOrNull { distances[i] >= it.fromKm && distances[i] <= it.toKm + 1e-6 }
            val color = seg?.let { Color(DifficultyMapper.parseDifficulty(it).line) } ?: Color.White.copy(alpha = 0.6f)
            scope.drawLine(
                color,
                chartPoint(left, points, minLon, lonScale, scale, top, maxLat, i - 1),
                chartPoint(left, points, minLon, lonScale, scale, top, maxLat, i),
                strokeWidth = 3f * scope.density,
                cap = StrokeCap.Round,
            )
        }
    }
}

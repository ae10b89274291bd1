package app.ui

import androidx.compose.ui.graphics.Color
import java.time.ZoneId
import kotlin.math.abs

/** A race or event on a race card: its route (track, else points), start zone and distance in km. */
data class RaceEvent(
    val name: String,
    val track: List<DoubleArray>,
    val points: List<DoubleArray>,
    val isRace: Boolean,
    val zone: ZoneId,
    val distance: Double,
)

/** How many are in for a race. */
data class RaceAttendance(val count: Int)

/** The weather's cost at the runner's pace in seconds, or why it is still pending. */
data class RaceForecast(val pending: String?, val value: Double)

/** Whether the user follows the race. */
data class FollowState(val following: Boolean)

/** The verdict under a forecast's cost. */
enum class ForecastCondition(val label: String, val color: Color) {
    Good("Good", Color(0xFF1E7A5C)),
    Fair("Fair", Color(0xFFB7791F)),
    Tough("Tough", Color(0xFFC62828));

    companion object {
        /** None while the forecast is missing or pending; else by the cost's size. */
        fun from(forecast: RaceForecast?): ForecastCondition? {
            if (forecast == null || forecast.pending != null) return null
            return when {
                abs(forecast.value) < 30.0 -> Good
                abs(forecast.value) < 120.0 -> Fair
                else -> Tough
            }
        }
    }
}

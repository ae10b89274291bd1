package app.engine

import java.time.Instant

/**
 * A run's forecast: the verdict, when the forecast window opens (null once open), the best start
 * and finish, the title and the verdict's reasons, when the data was fetched and whether a stale
 * copy stood in for it, then the summary, analysis and weather header with the day's figures.
 */
data class Forecast(
    val rating: Rating,
    val opensAt: Instant?,
    val start: Instant?,
    val finish: Instant?,
    val title: String,
    val why: String,
    val plus: String,
    val appendSource: Instant?,
    val fell: Boolean,
    val summary: DaySummary?,
    val ride: RideAnalysis?,
    val weather: RideWeather?,
    val side: Double,
    val effort: Double,
    val pace: Double,
    val stops: Double,
    val lean: String,
)

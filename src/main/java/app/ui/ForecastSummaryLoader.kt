/*
 * Fetches a forecast for the plan, start time and day count into summary state, or sets the failed
 * flag on any error.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.Instant
import app.ui.RunWeather as ForecastSummary

class ForecastSummaryLoader(
    private val context: Context,
    private val location: RunPlan,
    private val time: Instant?,
    private val days: Int,
    private val summary: MutableState<ForecastSummary?>,
    private val failed: MutableState<Boolean>,
) {
    suspend fun load() {
        // A null time throws inside runCatching, so it also ends as failed.
        runCatching { RouteForecastLoader.fetchForecast(context, location, time!!, days) }
            .onSuccess { summary.value = it }
            .onFailure { failed.value = true }
    }
}

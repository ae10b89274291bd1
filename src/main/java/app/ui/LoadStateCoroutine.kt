package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.Instant
import app.ui.RunWeather as ForecastSummary

/** Loads the forecast and keeps the outcome, success or failure, in [resultState]. */
private suspend fun LoadStateCoroutine(
    resultState: MutableState<Result<ForecastSummary>?>,
    context: Context,
    plan: RunPlan,
    now: Instant,
    runId: Int,
) {
    // runCatching keeps every Throwable, cancellation included, as a failure.
    resultState.value = runCatching {
        RouteForecastLoader.fetchForecast(context, plan, now, runId)
    }
}

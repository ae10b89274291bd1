/*
 * Fetches a route forecast into a Compose produceState holder. Any failure from the fetch stores
 * null instead of throwing.
 */
package app.ui

class RunWeatherLoader(
    private val context: android.content.Context,
    private val request: RunPlan,
    private val time: java.time.Instant,
    private val limit: Int,
) {
    suspend fun load(state: androidx.compose.runtime.ProduceStateScope<RunWeather?>) {
        state.value = runCatching {
            RouteForecastLoader.fetchForecast(context, request, time, limit)
        }.getOrNull()
    }
}

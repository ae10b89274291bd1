package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.ui.RaceRepository as RouteRepository

/** Clears the shared cache, bumps the refresh counters, reloads, and after a short pause clears the busy flag. */
internal class ReportSubmitCoroutine(
    private val isSubmitting: MutableState<Boolean>,
    private val reportCount: MutableIntState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The cache is cleared before the counters go up, so anything reacting to the new count
        // reads fresh data.
        SharedSource.cache.clear()
        SharedSource.countState.value = SharedSource.countState.value + 1
        reportCount.intValue = reportCount.intValue + 1

        // A failed run load is ignored; the races are refreshed either way
        runCatching {
            ClubRunsLoader.loadRuns()
        }

        RouteRepository.refreshRaces()

        // The busy flag stays set for 600 ms after the races refresh finishes.
        delay(600L)

        isSubmitting.value = false
    }
}

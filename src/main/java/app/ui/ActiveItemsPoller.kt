package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Polls the club every 30 seconds and publishes its runners that are active or finished,
 * sorted for the cards. A failed fetch leaves the current list as it is.
 */
internal suspend fun ActiveItemsPoller(
    q: String,
    runnersState: MutableState<List<LiveRunner>>,
) {
    while (true) {
        runCatching { RunfastApi.fetchClub(q) }.getOrNull()?.let { club ->
            runnersState.value = club.runners
                .filter { it.isActive || it.status == StreamStatus.Finished }
                .sortedWith(compareByDescending<LiveRunner> { it.status == StreamStatus.Finished }.thenByDescending { it.km })
        }
        // The loop ends only when the calling coroutine is cancelled, which delay reports.
        delay(30_000)
    }
}

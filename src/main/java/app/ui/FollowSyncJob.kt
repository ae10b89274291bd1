package app.ui

import android.content.Context
import app.navigation.Destination
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Refreshes the feed every 10 s; a FollowingState source with no active runner waits 60 s.
class FollowSyncJob(
    private val source: Destination,
    private val label: String,
    private val context: Context,
    private val feedState: MutableState<LiveFeed?>,
    private val loadingState: MutableState<Boolean>,
    private val raceCache: MutableMap<String, RfRace>,
    private val parentScope: CoroutineScope,
    private val results: MutableMap<String, Here>,
) {
    /**
     * Loops until the calling coroutine is cancelled; cancellation takes effect at the delay or
     * any suspending fetch.
     */
    suspend fun run() {
        while (true) {
            val result = if (source is RaceQuery) {
                runCatching { RaceApi.fetchRaceRunners((source as RaceQuery).raceId, label) }
            } else {
                runCatching { source.fetch(context) }
            }
            result.onSuccess {
                feedState.value = it
                loadingState.value = false
            }
            // keep showing the previously loaded feed if a refresh fails
            if (result.isFailure && feedState.value == null) loadingState.value = true

            // Read back after the update, so a failed refresh still works from the last good feed.
            val feed = feedState.value
            // Fetch every runner's race once and cache it.
            feed?.runners?.mapNotNull { it.raceId }?.toSet()?.forEach { raceId ->
                if (raceId !in raceCache) {
                    // A failed fetch stores nothing, so that race is retried on the next cycle.
                    runCatching { RaceApi.fetchRace(raceId) }.onSuccess { raceCache[raceId] = it }
                }
            }
            // Starts a fresh loader for every runner on each cycle, owned by parentScope rather
            // than this loop.
            feed?.runners?.forEach { runner ->
                parentScope.launch { RunLoader(context, runner, raceCache, results) }
            }

            // With no feed yet, nothing counts as active, so a FollowingState source waits 60 s.
            val anyActive = feed?.runners?.any { it.isActive } ?: false
            // Slow down while no runner of a followed feed is active.
            val dormant = source is FollowingState && !anyActive
            delay(if (dormant) 60_000 else 10_000)
        }
    }
}

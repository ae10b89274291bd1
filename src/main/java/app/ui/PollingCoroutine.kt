/*
 * Creates a share link and then, every 30 seconds, loads that link's live feed and publishes its
 * first runner.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun pollingCoroutine(state: MutableState<LiveRunner?>) {
    // Returns without polling if creating the link throws or yields a null slug.
    val slug = runCatching { RouteRepository.createShareLink(false).first as String? }.getOrNull() ?: return
    while (true) {
        runCatching { RunfastApi.fetchLiveFeed(slug) }.getOrNull()?.let { state.value = it.runners.firstOrNull() }
        delay(30_000L)
    }
}

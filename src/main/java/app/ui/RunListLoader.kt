/*
 * Fetches featured clubs on the IO dispatcher and publishes them to runsState; any failure
 * publishes an empty list instead.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RunListLoader(private val runsState: MutableState<List<RfClub>>) {
    suspend fun load(scope: CoroutineScope) {
        val all = runCatching { withContext(Dispatchers.IO) { fetchFeaturedClubsCoroutine() } }.getOrDefault(emptyList())
        runsState.value = all
    }
}

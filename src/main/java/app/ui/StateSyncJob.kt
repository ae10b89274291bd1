/*
 * Requests a share link with true and stores it only on success, then increments the counter
 * whether or not the request failed.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.compose.helpers.CommonHelpers.updateIntState

class StateSyncJob(private val target: MutableState<Pair<String, String>?>, private val counter: MutableIntState) {
    suspend fun run() {
        val res = runCatching { RouteRepository.createShareLink(true) }
        res.onSuccess { target.value = it }
        updateIntState(counter, counter.intValue + 1)
    }
}

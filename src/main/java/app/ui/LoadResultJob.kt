/*
 * Fetches followers into the state, and a failure leaves the previous value unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState

class LoadResultJob(private val target: MutableState<People?>) {
    suspend fun run() {
        val result = runCatching { RouteRepository.fetchFollowers() }
        result.onSuccess { target.value = it }
    }
}

/*
 * Requests a share link with false and stores the returned pair in the state only on success.
 */
package app.ui

import androidx.compose.runtime.MutableState

class LoadFlagJob(private val target: MutableState<Pair<String,String>?>) {
    suspend fun run() {
        val res = runCatching { RouteRepository.createShareLink(false) }
        res.onSuccess { target.value = it }
    }
}

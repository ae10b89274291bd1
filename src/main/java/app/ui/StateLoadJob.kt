/*
 * Loads people into data, clearing err on success or storing the exception message on failure,
 * then loads feeds if none are held yet.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

private class StateLoadJob(
    private val data: MutableState<People?>,
    private val err: MutableState<String?>,
    private val feeds: MutableState<Pair<Any?, Any?>?>,
) {
    suspend fun run() {
        try {
            data.value = RouteRepository.loadPeople()
            err.value = null
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            err.value = t.message
        }
        // Feeds are loaded only once; a failure here is ignored.
        if (feeds.value == null) {
            runCatching { RouteRepository.loadFeeds(false) }
                .onSuccess { feeds.value = it }
        }
    }
}

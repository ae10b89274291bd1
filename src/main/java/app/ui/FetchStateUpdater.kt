/*
 * Fetches a club pair and stores it on success, or stores the error message on failure.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

private suspend fun fetchStateUpdater(query: String, resultState: MutableState<Pair<*, *>?>, errorState: MutableState<String?>) {
    val result = try {
        Result.success(ClubApi.fetchClub(query))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
    result
        .onSuccess { resultState.value = it }
        .onFailure { errorState.value = it.message }
}

/*
 * Clears the results, returns if the query is null, otherwise waits 300 ms, then stores the runner
 * search results or the error message.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class SearchCoroutine(
    private val resultsState: MutableState<List<*>?>,
    private val errorState: MutableState<String?>,
    private val query: String?,
) {
    suspend operator fun invoke() {
        resultsState.value = null
        val currentQuery = query ?: return

        delay(300)

        try {
            val results = SearchApi.searchRunners(currentQuery)
            resultsState.value = results
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorState.value = e.message
        }
    }
}

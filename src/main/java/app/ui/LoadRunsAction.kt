package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Searches for the trimmed query after a short debounce. On failure the error
 * message is stored and the results are cleared.
 */
internal suspend fun loadRunsAction(query: MutableState<String>, error: MutableState<String?>, results: MutableState<List<RfClub>?>) {
  // Debounce delay. A cancelled caller stops here before any search runs.
  delay(250L)
  try {
    results.value = ClubApi.searchClubs(query.value.trim().toString())
  } catch (e: CancellationException) {
    throw e
  } catch (e: Throwable) {
    error.value = e.message
    results.value = emptyList()
  }
}

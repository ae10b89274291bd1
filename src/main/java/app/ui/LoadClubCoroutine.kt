/*
 * Fetches a club's status card into result, storing null when the fetch throws.
 */
package app.ui

import androidx.compose.runtime.MutableState

suspend fun loadClubCoroutine(clubId: String, result: MutableState<RunCard?>) {
    val card: RunCard? = runCatching { RunRepository.fetchStatus(clubId) }.getOrNull()
    result.value = card
}

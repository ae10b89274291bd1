/*
 * Loads club members matching the query into list state, or on failure stores AuthManager's
 * message for the exception in the error state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

class LandmarkListLoader(private val landmarks: MutableState<List<ClubMember>?>, private val error: MutableState<String?>, private val query: String) {
    suspend fun load() {
        runCatching { RouteRepository.fetchClubMembers(query) }
            .onSuccess { landmarks.value = it }
            .onFailure { e -> error.value = AuthManager.errorMessage(e) }
    }
}

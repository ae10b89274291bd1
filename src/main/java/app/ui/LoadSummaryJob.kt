/*
 * Loads live stats for a route and profile name, writing the result into resultState or a readable
 * message from AuthManager into errorState.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

internal class LoadSummaryJob(
    private val routeId: String?,
    private val profileName: String,
    private val resultState: MutableState<Who?>,
    private val errorState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        runCatching { TapRepository.loadLiveStats(routeId, profileName) }
            .onSuccess { resultState.value = it }
            .onFailure { errorState.value = AuthManager.errorMessage(it) }
    }
}

/*
 * Sets a follow block for the person's pid, marking success on a true result or storing
 * AuthManager's message for a thrown error.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.compose.helpers.CommonHelpers

class VerifyAccessJob(
    private val request: Person,
    private val successState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val retryCounter: MutableIntState,
) {
    suspend fun run() {
        runCatching {
            RouteRepository.setFollowBlock(request.pid, true)
        }.onSuccess { ok ->
            if (ok) successState.value = true
        }.onFailure {
            errorState.value = AuthManager.errorMessage(it)
        }
        // Runs on every outcome, including a false result that changes neither state, so each
        // attempt bumps the counter.
        CommonHelpers.updateIntState(retryCounter, retryCounter.intValue + 1)
    }
}

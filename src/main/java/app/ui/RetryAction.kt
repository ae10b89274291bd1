/*
 * Runs an action; on an exception it stores AuthManager's message for it and calls onRetry, and
 * loading is cleared after success or a caught exception.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

class RetryAction(private val action: suspend () -> Unit, private val onRetry: () -> Unit, private val errorState: MutableState<String?>, private val loadingState: MutableState<Boolean>) {
    suspend fun run() {
        try { action() }
        catch (e: Exception) { errorState.value = AuthManager.errorMessage(e); onRetry() }
        loadingState.value = false
    }
}

package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

/** Sends the code typed into [followIdState] through [AuthManager]. */
private class FollowStatusTask(private val followIdState: MutableState<String>) {
    suspend fun run() {
        // Sent exactly as typed, with no trimming or empty check.
        val code: String = followIdState.value
        AuthManager.verifyCode(code)
    }
}

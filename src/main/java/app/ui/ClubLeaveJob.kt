/*
 * Calls the clubLeave function for one club, clearing state on success or setting err to a
 * readable message on failure.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

internal class ClubLeaveJob(
    private val clubId: String,
    private val state: MutableState<String?>,
    private val err: MutableState<String?>,
    private val confirmLeave: MutableState<Boolean>,
) {
    suspend fun run() {
        runCatching { AuthManager.callFunction("clubLeave", mapOf("club" to clubId)) }
            .onSuccess { state.value = null }
            .onFailure { err.value = AuthManager.errorMessage(it) }
        // Reached after either outcome, so the confirmation closes whether or not the call failed.
        confirmLeave.value = false
    }
}

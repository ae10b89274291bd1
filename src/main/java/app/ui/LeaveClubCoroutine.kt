/*
 * Calls the clubLeave backend function for one club. On success it clears pending and increments
 * counter. On failure it stores error text.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager

suspend fun leaveClubCoroutine(
    clubId: String,
    pending: MutableState<Any?>,
    counter: MutableIntState,
    errorText: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    val result = runCatching { AuthManager.callFunction("clubLeave", mapOf("club" to clubId)) }
    if (result.isSuccess) {
        pending.value = null
        counter.intValue++
    }
    result.exceptionOrNull()?.let { errorText.value = AuthManager.errorMessage(it) }
    // Runs after both outcomes because runCatching absorbs the exception.
    loading.value = false
}

/*
 * Saves the display name and contact through UpdateUserName. On success it sets saved and a status
 * message; on error it puts the error text in failure and leaves saved and status untouched.
 */
package app.account2

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.UpdateUserName

internal suspend fun saveProfileCoroutine(
    display: MutableState<String>,
    contact: MutableState<String>,
    saved: MutableState<Boolean>,
    status: MutableState<String?>,
    failure: MutableState<String?>,
    working: MutableState<Boolean>
) {
    try {
        UpdateUserName(display.value, contact.value)()
        saved.value = true
        status.value = "Saved"
    } catch (error: Throwable) {
        failure.value = AuthManager.errorMessage(error)
    }
    // Cleared on both paths, because the catch handles every error from the update.
    working.value = false
}

/*
 * Re-authenticates with the entered email and password and asks AuthManager to delete the account.
 * It calls onSuccess only when the call returns true and reports failures through errorState.
 */
package app.account2

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.ReauthAndDeleteAccount

suspend fun reauthenticate(
    activity: Activity,
    emailInput: MutableState<String>,
    passwordInput: MutableState<String>,
    onSuccess: () -> Unit,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>
) {
    runCatching {
        // The email is trimmed, but the password is passed exactly as typed.
        val email = emailInput.value.trim()
        val password = passwordInput.value
        // If the result is not a Boolean, the cast throws, and runCatching sends that to
        // onFailure.
        AuthManager.runCallable<Any?>(
            ReauthAndDeleteAccount(password, activity, email)
        ) as Boolean
    }
        .onSuccess { value ->
            if (value) {
                onSuccess()
            }
        }
        .onFailure { failure -> errorState.value = AuthManager.errorMessage(failure) }
    // Reached once the call has succeeded or failed; a false result clears loading but leaves
    // errorState unchanged.
    loadingState.value = false
}

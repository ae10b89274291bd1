/*
 * Sends a password reset for the entered email and shows a check-your-email message only if that
 * call returns without throwing.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.SendPasswordReset

internal class PasswordResetJob(
    private val email: MutableState<String>,
    private val message: MutableState<String?>,
) {
    suspend fun run() {
        AuthManager.runCallable(SendPasswordReset(email.value))
        message.value = "Check your email for a link to set a new password."
    }
}

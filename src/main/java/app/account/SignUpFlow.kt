/*
 * Creates an email/password account, records the sign-in time and sets the display name to the
 * first and last name joined by a space. It then marks the user as new, logs a signup event and
 * calls sendCode.
 */
package app.account

import app.analytics.Analytics
import com.google.firebase.auth.UserProfileChangeRequest
import kotlinx.coroutines.tasks.await

class SignUpFlow(
    private val email: String,
    private val password: String,
    private val firstName: String,
    private val lastName: String) : suspend () -> Unit
{
    override suspend operator fun invoke()
    {
        val auth = AuthManager.auth
        // Only the email is trimmed; the password is used exactly as typed.
        val result = auth.createUserWithEmailAndPassword(email.trim(), password).await()
        AuthManager.recordSignInTime()

        result.user?.updateProfile(
            UserProfileChangeRequest.Builder()
                .setDisplayName("${firstName.trim()} ${lastName.trim()}")
                .build())
            ?.await()

        // A failure to store the name does not stop the sign-up.
        runCatching { AuthManager.updateDisplayName(firstName, lastName) }
        // The reload refreshes the cached user after the profile change.
        result.user?.reload()?.await()

        AuthManager.isNewUser = true
        Analytics.trackEvent("signup", null)
        AuthManager.callFunction("sendCode", null)
    }
}

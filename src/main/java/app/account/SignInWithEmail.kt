/*
 * Signs in through Firebase with the trimmed email and the password exactly as given, then records
 * the sign-in time, logs a "signin" event and returns the auth result.
 */
package app.account

import app.analytics.Analytics
import com.google.firebase.auth.AuthResult
import kotlinx.coroutines.tasks.await

/**
 * Signs in with an existing email + password, returning the [AuthResult].
 */
class SignInWithEmail(
    private val email: String,
    private val password: String,
) : suspend () -> AuthResult {
    override suspend operator fun invoke(): AuthResult {
        val auth = AuthManager.auth
        val normalized = email.trim()
        // If await throws, the sign-in time is not recorded and no event is logged.
        val result = auth.signInWithEmailAndPassword(normalized, password).await()
        AuthManager.recordSignInTime()
        Analytics.trackEvent("signin", null)
        return result
    }
}

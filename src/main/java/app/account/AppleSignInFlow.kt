package app.account

import android.app.Activity
import app.analytics.Analytics
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.OAuthProvider
import kotlinx.coroutines.tasks.await

/**
 * Signs in with Apple through Firebase's `startActivityForSignInWithProvider`, or reuses an
 * auth result that is still pending from the last hour. Returns without error when the user
 * cancels the web flow. Rethrows a collision, disabled-user or network error as is and throws
 * AuthException for any other auth failure.
 */
internal class AppleSignInFlow(private val activity: Activity) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // Ask Apple for the email and name scopes.
        val provider = OAuthProvider.newBuilder("apple.com")
            .setScopes(ArrayList(arrayOf("email", "name").toList()))
            .build()

        // This try also covers awaiting the pending result, so a cancelled or failed pending
        // result is mapped by the catch below and never falls back to the provider flow.
        val result = try {
            // A pending auth result (Firebase keeps one for an hour) is awaited first; the provider
            // sign-in only starts when there is none or it yields no result.
            val cached = AuthManager.auth.pendingAuthResult?.await()
            cached ?: AuthManager.auth.startActivityForSignInWithProvider(activity, provider).await()
        } catch (e: FirebaseAuthException) {
            when (e.errorCode) {
                "ERROR_WEB_CONTEXT_CANCELED" -> return // user cancelled — leave the screen
                "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                "ERROR_USER_DISABLED",
                "ERROR_NETWORK_REQUEST_FAILED" -> throw e
                else -> throw AuthException("Apple didn’t confirm it’s you. Please try again.")
            }
        }
        // Decides below whether this counts as a signup or a sign-in.
        AuthManager.isNewUser = result.additionalUserInfo?.isNewUser ?: false
        AuthManager.recordSignInTime()
        AuthManager.saveNameFromProvider(result)
        // A missing additionalUserInfo counts as "signin", not "signup".
        Analytics.trackEvent(if (AuthManager.isNewUser) "signup" else "signin", null)
    }
}

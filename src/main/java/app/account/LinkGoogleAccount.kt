package app.account

import android.app.Activity
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await

/**
 * Links Google to the currently signed-in account.
 * Fetches a Google ID token, then links it with user.linkWithCredential(...). Returns false if the user cancelled.
 * Throws AuthException when no user is signed in or the Google account is already used by another account.
 */
internal class LinkGoogleAccount(private val activity: Activity) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        val user = AuthManager.auth.currentUser ?: throw AuthException("Please sign in again.")
        // Nothing is linked when no token comes back.
        val idToken = AuthManager.requestGoogleIdToken(activity) ?: return false  // user cancelled
        try {
            // No web-cancel code is checked here, unlike the Apple link; cancellation is handled
            // by the null token above.
            user.linkWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
        } catch (e: FirebaseAuthException) {
            if (e.errorCode == "ERROR_CREDENTIAL_ALREADY_IN_USE")
                throw AuthException("That Google account is already used by another RunFast account.")
            // Every other error code is rethrown unchanged.
            throw e
        }
        // Reload + refresh the provider state from the user (see LinkAppleAccount).
        user.reload().await()
        AuthManager.refreshProviderState()
        return true
    }
}

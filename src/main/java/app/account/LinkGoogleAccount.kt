package app.account

import android.app.Activity
import app.clubs.ClubUiUtils

/**
 * Links Google to the currently signed-in account.
 * Fetches a Google ID token, then links it with user.f(...). Returns false if the user cancelled.
 * Throws AuthException when no user is signed in or the Google account is already used by another account.
 */
internal class LinkGoogleAccount(private val activity: Activity) {
    suspend operator fun invoke(): Boolean {
        val user = AuthManager.firebaseAuth.f ?: throw AuthException("Please sign in again.")
        // Nothing is linked when no token comes back.
        val idToken = AuthManager.requestGoogleIdToken(activity) ?: return false  // user cancelled
        try {
            // No web-cancel code is checked here, unlike the Apple link; cancellation is handled
            // by the null token above.
            ClubUiUtils.awaitTask(user.f(f4.o_2(idToken, null))) as g4.A_2
        } catch (e: f4.i_2) {
            if (e.a == "ERROR_CREDENTIAL_ALREADY_IN_USE")
                throw AuthException("That Google account is already used by another RunFast account.")
            // Every other error code is rethrown unchanged.
            throw e
        }
        // Reload + refresh the provider state from the user (see LinkAppleAccount).
        ClubUiUtils.awaitTask(user.i())
        AuthManager.refreshProviderState()
        return true
    }
}

package app.account

import android.app.Activity
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.OAuthProvider
import kotlinx.coroutines.tasks.await

/**
 * Links Apple to the currently signed-in account through `startActivityForLinkWithProvider`.
 * Returns false if the user cancelled. Throws AuthException when no user is signed in or when
 * the Apple ID is already used by another account (ERROR_CREDENTIAL_ALREADY_IN_USE).
 */
internal class LinkAppleAccount(private val activity: Activity) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        // Checked before any web flow starts, so the Apple screen never opens without a signed-in
        // user.
        val user = AuthManager.auth.currentUser ?: throw AuthException("Please sign in again.")
        val provider = OAuthProvider.newBuilder("apple.com")
            .setScopes(ArrayList(arrayOf("email", "name").toList()))
            .build()
        try {
            user.startActivityForLinkWithProvider(activity, provider).await()
        } catch (e: FirebaseAuthException) {
            if (e.errorCode == "ERROR_WEB_CONTEXT_CANCELED") return false
            if (e.errorCode == "ERROR_CREDENTIAL_ALREADY_IN_USE")
                throw AuthException("That Apple ID is already used by another RunFast account.")
            // Every other error code is rethrown unchanged for the caller.
            throw e
        }
        // Reload the user so its provider list picks up the link, then refresh the provider state.
        user.reload().await()
        AuthManager.refreshProviderState()
        // True only after both the link and the reload have succeeded.
        return true
    }
}

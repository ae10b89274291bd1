/*
 * Adds an email/password credential to the signed-in account and throws AuthException when there
 * is no user or no email, then reloads the user and refreshes AuthManager's provider state.
 */
package app.account

import com.google.firebase.auth.EmailAuthProvider
import kotlinx.coroutines.tasks.await

class LinkAccountFlow(
    private val password: String) : suspend () -> Unit
{

    override suspend operator fun invoke()
    {
        val user = AuthManager.auth.currentUser ?: throw AuthException(
            "Please sign in again.")
        val email = user.email ?: throw AuthException(
            "This account has no email to sign in with.")
        val c = EmailAuthProvider.getCredential(email, password)
        user.linkWithCredential(c).await()
        // The reload runs before refreshProviderState, so that call sees the user after linking.
        user.reload().await()
        AuthManager.refreshProviderState()
    }
}

package app.account

import kotlinx.coroutines.tasks.await

/**
 * Disconnects the sign-in provider [providerId] ("google.com", "apple.com") from the signed-in
 * account, then reloads the user and refreshes the provider state.
 */
class SiteCheck(private val providerId: String) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val user = AuthManager.auth.currentUser ?: throw AuthException("Please sign in again.")
        user.unlink(providerId).await()
        user.reload().await()
        AuthManager.refreshProviderState()
    }
}

package app.account

import kotlinx.coroutines.tasks.await

/**
 * Sends a password reset email to the trimmed address.
 */
class SendPasswordReset(private val email: String) : suspend () -> Void? {
    override suspend operator fun invoke(): Void? {
        val auth = AuthManager.auth
        // Strips pasted spaces around the address.
        val normalized = email.trim()
        // Resolves to null on success; failures throw.
        return auth.sendPasswordResetEmail(normalized).await()
    }
}

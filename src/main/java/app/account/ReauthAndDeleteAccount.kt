package app.account

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import tech.albeza.app.R

/**
 * Re-authenticates using the provider the user signed in with, then calls the
 * `deleteAccount` function and clears the local session.
 *
 *  - password provider -> reauthenticate with the current password
 *  - Google            -> reauthenticate via Credential Manager
 *  - Apple             -> reauthenticate via the browser OAuth flow
 *
 * Returns false when the user cancels the Google or browser re-authentication.
 *
 * @param password the current password; only used when the account's provider is
 *   the email provider.
 * @param confirmation typed confirmation that is forwarded to the function as `confirm`.
 */
class ReauthAndDeleteAccount(
    private val password: String,
    private val activity: Activity,
    private val confirmation: String,
) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        // Fails before any re-authentication or deletion step when nobody is signed in.
        val user = AuthManager.auth.currentUser ?: throw AuthException("Please sign in again, then try once more.")
        // With no loaded profile the provider is null, so no re-authentication runs and deletion
        // proceeds with the current session.
        when (AuthManager.profileState.value?.via) {
            ProviderType.Email -> {
                val email = user.email.orEmpty()
                user.reauthenticate(EmailAuthProvider.getCredential(email, password)).await()
            }
            ProviderType.Google -> {
                // Lists every Google account on the device, not only ones used before, and always
                // asks the user to pick one explicitly.
                val options = GetGoogleIdOption.Builder()
                    .setServerClientId(activity.getString(R.string.default_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .setAutoSelectEnabled(false)
                    .build()
                val result = try {
                    CredentialManager.create(activity).getCredential(
                        activity,
                        GetCredentialRequest.Builder().addCredentialOption(options).build(),
                    )
                } catch (e: GetCredentialException) {
                    // No credential was picked: give up without deleting.
                    return false
                }
                val idToken = GoogleIdTokenCredential.createFrom(result.credential.data).idToken
                // Only the ID token is passed; the access token argument is null.
                user.reauthenticate(GoogleAuthProvider.getCredential(idToken, null)).await()
            }
            ProviderType.Apple -> {
                try {
                    val provider = OAuthProvider.newBuilder("apple.com").apply {
                        setScopes(listOf("email", "name"))
                    }.build()
                    user.startActivityForReauthenticateWithProvider(activity, provider).await()
                } catch (e: FirebaseAuthException) {
                    // The user closed the browser flow: give up without deleting.
                    if (e.errorCode != "ERROR_WEB_CONTEXT_CANCELED") throw e
                    return false
                }
            }
            null -> {}
        }
        // Forces a fresh token after re-authentication, taken while the account still exists for
        // the cleanup call.
        val idToken = user.getIdToken(true).await().token
        // Best effort: a failure here does not stop the deletion.
        runCatching {
            withContext(Dispatchers.IO) {
                StravaDisconnect(idToken.orEmpty())()
            }
        }
        // The local session is cleared only after the function returns; if it throws, the user
        // stays signed in locally.
        AuthManager.callFunction("deleteAccount", mapOf("confirm" to confirmation))
        AuthManager.signOut()
        return true
    }
}

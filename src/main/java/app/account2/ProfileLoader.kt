/*
 * Fetches a deletion preview from AuthManager and stores it in profileState. Its email is also
 * copied into emailState unless the current user signed in by email. Any thrown failure becomes a
 * message in errorState instead.
 */
package app.account2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.account.DeletionPreview
import app.account.AuthManager
import app.account.ProviderType
import app.account.User

suspend fun loadProfile(
    profileState: MutableState<DeletionPreview?>,
    userState: State<User?>,
    emailState: MutableState<String>,
    errorState: MutableState<String?>
) {
    runCatching { AuthManager.previewAccountDeletion() }
        .onSuccess { profile ->
            profileState.value = profile
            // A null user yields a null via, which passes the check below, so the email is filled
            // in.
            val currentUser = userState.value
            // Only fill in the email when the user did not sign in by email
            if (currentUser?.via !== ProviderType.Email) {
                emailState.value = profile.email
            }
        }
        .onFailure { failure -> errorState.value = AuthManager.errorMessage(failure) }
}
